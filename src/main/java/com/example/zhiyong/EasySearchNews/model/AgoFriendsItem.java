/*
 * Holds one entry's title, mobile and regdate, all as strings.
 */
package com.example.zhiyong.EasySearchNews.model;

//四级盟友
public class AgoFriendsItem {

    public String title;
    public String mobile;
    public String regdate;
}
