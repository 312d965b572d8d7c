/*
 * Callback invoked with no arguments to signal that a step was counted.
 */
package com.example.zhiyong.EasySearchNews.utils;

public interface StepCountListener {
    public void countStep();
}
