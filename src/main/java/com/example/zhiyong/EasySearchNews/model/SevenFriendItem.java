/*
 * Holds one entry's title, mobile and regdate, all as strings.
 */
package com.example.zhiyong.EasySearchNews.model;

//七级盟友
public class SevenFriendItem {

    public String title;
    public String mobile;
    public String regdate;
}
