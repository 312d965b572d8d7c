/*
 * Pairs a title with imgId, a drawable resource id.
 */
package com.example.zhiyong.EasySearchNews.model;

//圈子按钮
public class CircleBtn {

    public String title;
    public int imgId;
}
