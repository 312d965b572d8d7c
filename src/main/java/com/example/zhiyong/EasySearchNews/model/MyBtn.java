/*
 * Pairs a title with imgId, a drawable resource id.
 */
package com.example.zhiyong.EasySearchNews.model;

//我的按钮
public class MyBtn {

    public String title;
    public int imgId;
}
