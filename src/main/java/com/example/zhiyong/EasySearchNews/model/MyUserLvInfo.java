/*
 * Wraps a list of UserLvItem that starts empty, never null.
 */
package com.example.zhiyong.EasySearchNews.model;

import java.util.ArrayList;
import java.util.List;

//用户等级
public class MyUserLvInfo {

    public List<UserLvItem> list = new ArrayList<>();
}
