/*
 * Holds one record's type, des and addtime, all as strings.
 */
package com.example.zhiyong.EasySearchNews.model;

//打卡活动记录
public class CardJiLuItem {

    public String type;
    public String des;
    public String addtime;
}
