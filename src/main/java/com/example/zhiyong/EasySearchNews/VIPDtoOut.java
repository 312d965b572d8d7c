/*
 * Reply data for the VIP page, held entirely as text and lists with getters only. Prices and flags
 * arrive as strings, so any numeric use needs parsing by the caller. The nested bean groups the
 * three levels with their prices, the task texts and progress, the VIP flag, and a list of recent
 * winners.
 */
package com.example.zhiyong.EasySearchNews;

import java.util.List;

//VIP页返回的数据类：三个等级和价格、看资讯任务、最近获奖的用户
public class VIPDtoOut extends RegisterDtoOut {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The three level names and the three prices are separate string fields rather than a
         * list, so there are always exactly three slots.
         */
        private String vip1;
        private String vip2;
        private String vip3;
        private String price1;
        private String price2;
        private String price3;
        //看资讯任务说明
        private String look_news_con;
        //看资讯任务进度
        private String my_task;
        //朋友圈任务说明
        private String look_news_con_money;
        //是否VIP：2是
        private String is_vip;
        private String is_vip_name;
        /**
         * The list can be null when the reply leaves it out, because nothing in this class gives
         * it a default.
         */
        private List<EndTaskBean> end_task;

        public String getVip1() {
            return vip1;
        }

        public String getVip2() {
            return vip2;
        }

        public String getVip3() {
            return vip3;
        }

        public String getPrice1() {
            return price1;
        }

        public String getPrice2() {
            return price2;
        }

        public String getPrice3() {
            return price3;
        }

        public String getLook_news_con() {
            return look_news_con;
        }

        public String getMy_task() {
            return my_task;
        }

        public String getLook_news_con_money() {
            return look_news_con_money;
        }

        public String getIs_vip() {
            return is_vip;
        }

        public String getIs_vip_name() {
            return is_vip_name;
        }

        public List<EndTaskBean> getEnd_task() {
            return end_task;
        }

        //最近完成任务获奖的用户
        public static class EndTaskBean {
            /**
             * Both the phone and the amount are kept as the raw strings from the reply.
             */
            private String phone;
            private String money;

            public String getPhone() {
                return phone;
            }

            public String getMoney() {
                return money;
            }
        }
    }
}
