package com.example.zhiyong.EasySearchNews.model;

import org.json.JSONObject;

//任务列表
public class RenWuItem {

    /**
     * title	    String	    标题
     * type_id	    int	        类型ids:1,常规任务2,新手任务3,日常任务4,签到任务
     * id	int	过关奖励人民币
     * type	int	任务颜色：0 默认 1红色 2 紫色
     * get_candy	int	获得糖果
     * buy_candy	int	买入糖果
     * url	String	连接地址
     * des	String	详情
     * active	int	活跃度
     */
    public String title;
    /**
     * These are documented as ints but held as strings. Compare type with "0", "1" or "2".
     */
    public String type_id;
    public String id;
    public String type;
    public String get_candy;
    public String buy_candy;
    public String url;
    public String des;
    public String active;

    /** A row of a task list reply. */
    public static RenWuItem from(JSONObject object) {
        RenWuItem item = new RenWuItem();
        item.id = object.optString("tid");
        item.type_id = object.optString("type_id");
        item.title = object.optString("title");
        item.des = object.optString("des");
        item.active = object.optString("active");
        item.buy_candy = object.optString("buy_candy");
        item.get_candy = object.optString("get_candy");
        item.type = object.optString("type");
        item.url = object.optString("url");
        return item;
    }
}
