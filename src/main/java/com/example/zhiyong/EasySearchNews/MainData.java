package com.example.zhiyong.EasySearchNews;

//MultipleItem条目的数据
public class MainData {
}
