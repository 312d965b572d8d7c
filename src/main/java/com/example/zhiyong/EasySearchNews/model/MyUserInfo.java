package com.example.zhiyong.EasySearchNews.model;

//用户数据
public class MyUserInfo {

    /**
     * 用户名
     */
    public String username;
    public String truename; //    真实姓名
    public String mobile;
    /**
     * lock is a string, so compare it against text values rather than ints.
     */
    public String lock; //    0未锁定，1锁定，2被锁定时间
    public String mobileid; //   手机编号
    public String regdate; //   注册时间
}
