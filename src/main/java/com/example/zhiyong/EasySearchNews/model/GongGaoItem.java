/*
 * Holds one notice's newid, title and content, all as strings.
 */
package com.example.zhiyong.EasySearchNews.model;

//公告
public class GongGaoItem {

    public String newid;
    public String title;
    public String content;
}
