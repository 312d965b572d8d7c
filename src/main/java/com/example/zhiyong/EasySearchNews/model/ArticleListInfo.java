/*
 * Wraps a list of ArticleListItem that starts empty, never null.
 */
package com.example.zhiyong.EasySearchNews.model;

import java.util.ArrayList;
import java.util.List;

//文章列表
public class ArticleListInfo {

    public List<ArticleListItem> list = new ArrayList<>();
}
