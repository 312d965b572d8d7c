/*
 * Immutable holder of one message string, set at construction.
 */
package com.example.zhiyong.EasySearchNews;

public class FirstEvent {//事件分发返回数据
    //定义要返回的数据类型
    private String mMsg;
    public FirstEvent(String msg){//构造函数
        mMsg=msg;
    }
    public String getMsg(){
        return mMsg;
    }
}
