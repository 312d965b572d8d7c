/*
 * Holds one record's nums, des and addtime; nums is a string.
 */
package com.example.zhiyong.EasySearchNews.model;

//糖果活动记录
public class TangGuoItem {

    public String nums;
    public String des;
    public String addtime;
}
