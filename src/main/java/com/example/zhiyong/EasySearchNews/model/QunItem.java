/*
 * Holds only a group's title, as a string.
 */
package com.example.zhiyong.EasySearchNews.model;

//群列表
public class QunItem {

    public String title;
}
