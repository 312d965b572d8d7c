/*
 * Holds one goal's mid, title, url, days, des and con, all as strings.
 */
package com.example.zhiyong.EasySearchNews.model;

//我的目标
public class MuBiaoItem {

    public String mid;
    public String title;
    public String url;
    public String days;
    public String des;
    public String con;
}
