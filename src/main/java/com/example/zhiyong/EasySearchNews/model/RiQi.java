/*
 * Holds a date string plus its weekday and day-number text.
 */
package com.example.zhiyong.EasySearchNews.model;

//日期
public class RiQi {

    public String dateStr;
    public String xingqi;
    public String hao;
}
