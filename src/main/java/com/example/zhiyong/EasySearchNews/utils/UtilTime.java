/*
 * Date helpers built on the current system clock. getWeek names today's weekday in Chinese, and
 * set fills the shared static list riqi with the seven yyyy-MM-dd dates from Monday to Sunday of
 * the current week. set clears riqi first, then uses setData to add past days, today and future
 * days in order. getOldDate computes each of those dates as an offset from today. Because riqi is
 * shared and set returns that same list, a later call changes a list a caller already holds.
 */
package com.example.zhiyong.EasySearchNews.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UtilTime {
    //为了方便存放本周7天的日期而定义的一个集合
    public static List<String> riqi = new ArrayList<>();
    //这个方法的作用就是用来确定当天是周几
    public static String getWeek() {
        Calendar calendar = Calendar.getInstance();
        String week = "";
        //因为一周只有7天所以直接用switch判断
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case 1:
                week = "星期日";
                break;
            case 2:
                week = "星期一";
                break;
            case 3:
                week = "星期二";
                break;
            case 4:
                week = "星期三";
                break;
            case 5:
                week = "星期四";
                break;
            case 6:
                week = "星期五";
                break;
            case 7:
                week = "星期六";
                break;
        }
        return week;
    }
    //用于存放本周周一到周日的日期
    public static List<String> set() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//SimpleDateFormat类取名可以看出是格式话日期
        Date dates = new Date(System.currentTimeMillis());//System.currentTimeMillis()是取当前的毫秒数，返回long，Date(long date)方法，创建一个日期对象，参数是毫秒数
        riqi.clear();

        // Each branch adds the days before today, then today, then the days after it, seven in
        // total. For example, Wednesday adds offsets -2 and -1, then today, then +1 to +4.
        if (getWeek().equals("星期日")) {//判断今天是周几然后根据这个星期。向前数6天
            //下面是设置从哪天到哪天，是正数还是负数
            setData(7, 1, 1);
            riqi.add(sdf.format(dates));
        } else if (getWeek().equals("星期一")) {
            riqi.add(sdf.format(dates));
            setData(1, 7, 0);
        } else if (getWeek().equals("星期二")) {
            setData(2, 1, 1);
            riqi.add(sdf.format(dates));
            setData(1, 6, 0);
        } else if (getWeek().equals("星期三")) {
            setData(3, 1, 1);
            riqi.add(sdf.format(dates));
            setData(1, 5, 0);
        } else if (getWeek().equals("星期四")) {
            setData(4, 1, 1);
            riqi.add(sdf.format(dates));
            setData(1, 4, 0);
        } else if (getWeek().equals("星期五")) {
            setData(5, 1, 1);
            riqi.add(sdf.format(dates));
            setData(1, 3, 0);
        } else if (getWeek().equals("星期六")) {
            setData(6, 1, 1);
            riqi.add(sdf.format(dates));
            setData(1, 2, 0);
        }
        return riqi;
    }
    //k=0是往后推   k=1是往前推
    public static void setData(int x, int y, int k) {
        //用于方法的重用，直接传入不同的参数，即可以得到不同的结果
        if (k == 0) {//如果是0的话，就是从i为起始点明天是1，后天是2
            // Adds offsets x to y-1, so setData(1, 5, 0) adds +1 through +4.
            for (int i = x; i < y; i++) {
                riqi.add(getOldDate(i));
            }
        } else {//从今天开始往前推，i为7时是6天前，i为2时是1天前
            // Adds offsets from -(x-1) up to -y, so setData(7, 1, 1) adds -6 through -1.
            for (int i = x; i > y; i--) {
                riqi.add(getOldDate(-(i - 1)));//因为是往前推的，所以为负数
            }
        }
    }
    //用于返回日期和时间的
    public static String getOldDate(int distanceDay) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//是formant就是书写的格式
        Date beginDate = new Date();//这个是取得今天的日期
        //Calendar是最后取得的类，要通过实例化才能获得需要的日期
        Calendar date = Calendar.getInstance();
        date.setTime(beginDate);
        // Calendar is lenient by default, so a day number outside the month rolls into the
        // neighbouring month; e.g. day 1 minus 1 becomes the previous month's last day.
        date.set(Calendar.DATE, date.get(Calendar.DATE) + distanceDay);//就是拿来加减日期的
        Date endDate = null;
        try {
            // Formatting and then parsing drops the time of day, leaving midnight of the target
            // date.
            endDate = sdf.parse(sdf.format(date.getTime()));//也有可能在路上发生异常
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.e("前后"+distanceDay+"天==",sdf.format(endDate));//需要Log打印
        return sdf.format(endDate);//返回是String，很好的日期格式
    }
}
