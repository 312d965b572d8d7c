/*
 * Middle level of the team tree; its list holds MyTeamItemThree entries and starts empty. isCheck
 * starts false.
 */
package com.example.zhiyong.EasySearchNews.model;

import java.util.ArrayList;
import java.util.List;

//我的团队
public class MyTeamItemTwo {

    public String id;
    public String title;
    public String mobile;

    public boolean isCheck = false;

    public List<MyTeamItemThree> list = new ArrayList<>();
}
