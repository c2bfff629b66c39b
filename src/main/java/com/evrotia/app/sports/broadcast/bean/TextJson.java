/*
 * Holds a text post's nickname, mobile, content, source and parent id, each with a preset default.
 */
package com.evrotia.app.sports.broadcast.bean;

public class TextJson {
    public String nickname = "3G网友";
    public String mobile = "15000000000";
    public String content = "";
    public int from = 3;
    public long parentId = 0;
}
