/*
 * Callback receiving the current step count whenever the UI should refresh.
 */
package com.example.zhiyong.EasySearchNews.utils;

/**
 * 此接口用于每当有新的数据时，及时更新UI
 */

public interface UpdateUiCallBack {
    void updateUi(int stepCount);
}
