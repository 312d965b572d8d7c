/*
 * Leaf of the team tree: id, mobile and title, with isCheck starting false.
 */
package com.example.zhiyong.EasySearchNews.model;

//我的团队
public class MyTeamItemThree {

    public String id;
    public String mobile;
    public String title;
    public boolean isCheck = false;
}
