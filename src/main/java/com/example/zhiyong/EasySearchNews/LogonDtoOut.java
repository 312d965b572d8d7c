/*
 * Login reply model. State and message come from RegisterDtoOut, and data holds the user fields
 * that LogonActivity copies into preferences one by one. The fields are set only by Gson mapping
 * by name, so JSON keys must match the field names exactly.
 */
package com.example.zhiyong.EasySearchNews;

//登录返回的数据类，其他只读state和message的接口也用它
public class LogonDtoOut extends RegisterDtoOut {
    /**
     * Null when the reply has no data object, as with calls that only read state and message.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Every field is a String, and LogonActivity stores each one under a preference key of the
     * same name.
     */
    public static class DataBean {
        private String id;
        private String mobile;
        private String username;
        private String is_pwd;
        private String is_vip;
        private String vip_name;
        private String lv;
        private String alipay_voucher;

        public String getId() {
            return id;
        }

        public String getMobile() {
            return mobile;
        }

        public String getUsername() {
            return username;
        }

        public String getIs_pwd() {
            return is_pwd;
        }

        public String getIs_vip() {
            return is_vip;
        }

        public String getVip_name() {
            return vip_name;
        }

        public String getLv() {
            return lv;
        }

        public String getAlipay_voucher() {
            return alipay_voucher;
        }
    }
}
