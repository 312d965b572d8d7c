/*
 * Reply to a verification-code request, carrying the code inside a nested data object next to the
 * inherited reply fields.
 */
package com.example.zhiyong.EasySearchNews;

//获取验证码返回的数据类
public class TestGetCodeDotOut extends RegisterDtoOut {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        //验证码，用字符串保存，保留开头的0
        private String code;

        public String getCode() {
            return code;
        }
    }
}
