package com.example.zhiyong.EasySearchNews.model;

//从首页传递数据的包装类
public class HomePageModel {

}
