/*
 * Holds one chat list row. service_charge and status start as empty strings and is_state starts at
 * 1, so these keep those defaults unless they are set.
 */
package com.example.zhiyong.EasySearchNews.model;

//各聊天
public class JiaoYiItem {

    //有交易
    public String username;
    public String trans_num;
    public String usd;
    public String trans_total;
    public String orderid;
    public String service_charge = "";
    public int str;
    //无交易
    public String url;
    //可进入卖家或者不可进入
    /**
     * is_state	是	int
     * 	是否可进入历史聊天：1不可进入，2可进入
     */
    public int is_state = 1;
    public String status = "";
}
