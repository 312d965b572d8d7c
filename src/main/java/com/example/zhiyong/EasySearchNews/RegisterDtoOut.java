/*
 * Base reply model with the state and message that the other reply classes share; they extend it
 * and add their own data object.
 */
package com.example.zhiyong.EasySearchNews;

//注册、修改密码返回的数据类：状态和提示信息
public class RegisterDtoOut {
    /**
     * Compared as text, with "200" meaning success in the callers shown here.
     */
    private String state;
    private String message;

    public String getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }
}
