/*
 * Holds an article's id and title; the id is a string.
 */
package com.example.zhiyong.EasySearchNews.model;

//文章列表
public class ArticleListItem {

    public String id;
    public String title;
}
