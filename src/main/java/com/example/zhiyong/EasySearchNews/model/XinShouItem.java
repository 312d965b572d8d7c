/*
 * Holds one guide entry's id and title; the id is a string.
 */
package com.example.zhiyong.EasySearchNews.model;

//新手列表指南
public class XinShouItem {

    public String id;
    public String title;
}
