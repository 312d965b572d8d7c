/*
 * Holds one calendar day's ids and flags, all as strings.
 */
package com.example.zhiyong.EasySearchNews.model;

//日历
public class RiLi {

    public String task_log_id;
    public String days;
    public String taskid;
    public String is_sign;
    public String is_today;
}
