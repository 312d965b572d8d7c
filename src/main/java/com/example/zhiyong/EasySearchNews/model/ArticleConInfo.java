/*
 * Holds an article's title and con text as plain strings.
 */
package com.example.zhiyong.EasySearchNews.model;

//文章详情
public class ArticleConInfo {

    public String title;
    public String con;
}
