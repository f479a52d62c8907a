/*
 * Holds one comment's author name, text, score and time, all kept as text and empty by default.
 */
package com.draderia.bean;

/**
 * A customer's comment on a shop.
 */
public class NearShopCommentBean {
    public String nickname = "";
    public String content = "";
    public String score = "";
    public String createtime = "";
}
