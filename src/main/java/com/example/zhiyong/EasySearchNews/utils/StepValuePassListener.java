package com.example.zhiyong.EasySearchNews.utils;

/**
 *
 * 主要用于计步数据监听接口
 */

public interface StepValuePassListener{
    //主要用于计步数据监听接口
    public void stepChanged(int steps);
}
