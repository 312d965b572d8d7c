package com.example.zhiyong.EasySearchNews.model;

//签到，日常，新手等
public class QianDaoItem {

    /**
     * title	String	    标题
     * type_id	int	        任务类型11.02日常任务、11.03新手任务、11.05签到任务
     * task_type	int	    任务种类：1内连,2外连
     * mid	        String	页面路由名称
     * is_sign	    int	    是否签到

     */
    public String title;
    /**
     * Documented as int but stored as String, so compare against text like "1".
     */
    public String type_id;
    public String task_type;
    public String mid;
    public String is_sign;

    /**
     * sign_type	    int	        是否签到1是2否
     * sign_time	    string	    签到时间
     */
    public String sign_type;
    public String sign_time;

    public String taskid;
}
