/*
 * Stand-in for RongIMClient of the RongCloud IM SDK (io.rong.imlib), an IM service whose server is
 * not rebuilt here. With no IM server no message ever arrives, so the client holds no conversation:
 * getConversationList answers with an empty list.
 */
package io.rong.imlib;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** The conversations held on this device: none, as nothing is ever received. */
    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        // Calls onSuccess before returning, whereas the RongCloud SDK delivers the result later,
        // asynchronously.
        callback.onSuccess(new ArrayList<>());
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    /** The SDK's error codes; the stand-in never fails, so it names none. */
    public enum ErrorCode {
    }
}
