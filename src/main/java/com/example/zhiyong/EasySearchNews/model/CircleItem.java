/*
 * Holds one post's voucher, url, username, content and addtime, all as strings.
 */
package com.example.zhiyong.EasySearchNews.model;

//圈子item
public class CircleItem {

    public String alipay_voucher;
    public String url;
    public String username;
    public String content;
    public String addtime;
}
