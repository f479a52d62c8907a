/*
 * Stand-in for Conversation of the RongCloud IM SDK (io.rong.imlib.model): a conversation with
 * another user, its id and title. The stand-in client (RongIMClient) holds none.
 */
package io.rong.imlib.model;

public class Conversation {
    /**
     * Never set in this stub, so both getters give null.
     */
    private String targetId;
    private String conversationTitle;

    public String getTargetId() {
        return targetId;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }
}
