package com.example.zhiyong.EasySearchNews.model;

//签到日期
public class QianDaoDayItem {

}
