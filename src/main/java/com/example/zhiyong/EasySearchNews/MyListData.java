/*
 * Holds a single title string with a plain getter and setter.
 */
package com.example.zhiyong.EasySearchNews;

public class MyListData {
    String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
