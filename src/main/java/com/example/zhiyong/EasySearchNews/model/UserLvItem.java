/*
 * Holds one level's name, des and con, all as strings.
 */
package com.example.zhiyong.EasySearchNews.model;

//用户等级
public class UserLvItem {

    public String name;
    public String des;
    public String con;
}
