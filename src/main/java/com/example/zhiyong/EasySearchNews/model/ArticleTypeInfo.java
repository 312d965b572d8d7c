/*
 * Wraps a list of ArticleTypeItem that starts empty, never null.
 */
package com.example.zhiyong.EasySearchNews.model;

import java.util.ArrayList;
import java.util.List;

//文章类型列表
public class ArticleTypeInfo {

    public List<ArticleTypeItem> list = new ArrayList<>();
}
