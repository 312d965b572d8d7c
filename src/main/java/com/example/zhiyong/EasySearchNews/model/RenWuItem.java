package com.example.zhiyong.EasySearchNews.model;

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
}
