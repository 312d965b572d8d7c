/*
 * Holds a type's id and title; the id is a string.
 */
package com.example.zhiyong.EasySearchNews.model;

//文章类型
public class ArticleTypeItem {

    public String id;
    public String title;
}
