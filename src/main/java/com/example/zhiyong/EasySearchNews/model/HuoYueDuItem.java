/*
 * Holds one record's nums, des and addtime; nums is a string.
 */
package com.example.zhiyong.EasySearchNews.model;

//活跃度记录
public class HuoYueDuItem {

    public String nums;
    public String des;
    public String addtime;
}
