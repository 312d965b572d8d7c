/*
 * Top level of a three-level team tree: its list holds MyTeamItemTwo entries, which hold
 * MyTeamItemThree entries. isCheck starts false.
 */
package com.example.zhiyong.EasySearchNews.model;

import java.util.ArrayList;
import java.util.List;

//我的团队
public class MyTeamItem {

    public String id;
    public String title;
    public String mobile;

    public boolean isCheck = false;

    public List<MyTeamItemTwo> list = new ArrayList<>();
}
