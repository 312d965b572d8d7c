package com.example.zhiyong.EasySearchNews.model;

//日历表 已完成
public class DayFinish {

}
