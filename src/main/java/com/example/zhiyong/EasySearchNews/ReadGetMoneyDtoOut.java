/*
 * Reading-reward reply model. State and message come from RegisterDtoOut, and the data object
 * tells whether a reward can be claimed, how many claims are left today and the amount per claim,
 * all as Strings.
 */
package com.example.zhiyong.EasySearchNews;

//阅读奖励返回的数据类
public class ReadGetMoneyDtoOut extends RegisterDtoOut {
    /**
     * Null when the reply has no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        //是否可以领取：2可以
        private String is_get;
        //今天还可领取的次数
        private String read_num;
        //每次奖励的糖果
        private String task_money;

        public String getIs_get() {
            return is_get;
        }

        public String getRead_num() {
            return read_num;
        }

        public String getTask_money() {
            return task_money;
        }
    }
}
