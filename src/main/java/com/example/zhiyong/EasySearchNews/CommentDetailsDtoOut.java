/*
 * Gson model of the comment-detail response: a state and a message at the top level, and a
 * DataBean holding the comment itself and a list of CommentListBean replies. Each of the three
 * classes repeats the same four static helpers. Two parse a whole string or the value under a key
 * into one object, and two do the same for a JSON array into a list. Gson fills fields by
 * reflection, matching each JSON key to a field name, since no annotation renames them. So
 * renaming a private field changes which key it reads, and a key missing from the JSON leaves its
 * field null.
 */
package com.example.zhiyong.EasySearchNews;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentDetailsDtoOut {

    /**
     * Compared against "200" and "400" by CommentDetailsActivity to decide whether data is shown.
     */
    private String state;
    private String message;
    private DataBean data;

    /**
     * No exception is caught here, so a Gson parse error on malformed text reaches the caller.
     */
    public static CommentDetailsDtoOut objectFromData(String str) {

        return new Gson().fromJson(str, CommentDetailsDtoOut.class);
    }

    /**
     * Parses the outer JSON, takes the value stored under key as a string, and deserializes that.
     * A malformed outer string or a missing key throws JSONException, which is printed, and null
     * is returned. Gson errors on the inner text are not caught.
     */
    public static CommentDetailsDtoOut objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), CommentDetailsDtoOut.class);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<CommentDetailsDtoOut> arrayCommentDetailsDtoOutFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic type ArrayList<CommentDetailsDtoOut>,
        // which erasure would otherwise lose, so Gson builds typed elements.
        Type listType = new TypeToken<ArrayList<CommentDetailsDtoOut>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<CommentDetailsDtoOut> arrayCommentDetailsDtoOutFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<CommentDetailsDtoOut>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        // Unlike the single-object variant, a JSONException here yields an empty list, not null.
        return new ArrayList<>();
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The commented item itself: author mobile, content in con, time in times, the ids used when
     * replying, and its replies in comment_list.
     */
    public static class DataBean {

        private String alipay_voucher;
        private String mobile;
        private String counts;
        private String is_my;
        private String con;
        private String times;
        private String comment_id;
        private String userid;
        /**
         * Replies in the order the server sends them; the activity copies them into the adapter's
         * list.
         */
        private List<CommentListBean> comment_list;

        public static DataBean objectFromData(String str) {

            return new Gson().fromJson(str, DataBean.class);
        }

        /**
         * Same contract as the outer keyed helper: null on JSONException, with Gson errors passed
         * on.
         */
        public static DataBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), DataBean.class);
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public static List<DataBean> arrayDataBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<DataBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        /**
         * Returns an empty list on JSONException, matching the outer array helper.
         */
        public static List<DataBean> arrayDataBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<DataBean>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList<>();
        }

        public String getAlipay_voucher() {
            return alipay_voucher;
        }

        public void setAlipay_voucher(String alipay_voucher) {
            this.alipay_voucher = alipay_voucher;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getCounts() {
            return counts;
        }

        public void setCounts(String counts) {
            this.counts = counts;
        }

        public String getIs_my() {
            return is_my;
        }

        public void setIs_my(String is_my) {
            this.is_my = is_my;
        }

        public String getCon() {
            return con;
        }

        public void setCon(String con) {
            this.con = con;
        }

        public String getTimes() {
            return times;
        }

        public void setTimes(String times) {
            this.times = times;
        }

        public String getComment_id() {
            return comment_id;
        }

        public void setComment_id(String comment_id) {
            this.comment_id = comment_id;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public List<CommentListBean> getComment_list() {
            return comment_list;
        }

        public void setComment_list(List<CommentListBean> comment_list) {
            this.comment_list = comment_list;
        }

        /**
         * One reply to the comment. Its userid and comment_id go into the reply intent, and per is
         * passed as the "username" extra.
         */
        public static class CommentListBean {

            private String per;
            private String un_per;
            private String comment_id;
            private String userid;
            private String con;


            public static CommentListBean objectFromData(String str) {

                return new Gson().fromJson(str, CommentListBean.class);
            }

            /**
             * Returns null when the outer text is malformed or the key is absent.
             */
            public static CommentListBean objectFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    return new Gson().fromJson(jsonObject.getString(key), CommentListBean.class);
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            public static List<CommentListBean> arrayCommentListBeanFromData(String str) {

                Type listType = new TypeToken<ArrayList<CommentListBean>>() {
                }.getType();

                return new Gson().fromJson(str, listType);
            }

            /**
             * Returns an empty list when the outer text is malformed or the key is absent.
             */
            public static List<CommentListBean> arrayCommentListBeanFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);
                    Type listType = new TypeToken<ArrayList<CommentListBean>>() {
                    }.getType();

                    return new Gson().fromJson(jsonObject.getString(key), listType);
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
                return new ArrayList<>();
            }

            public String getPer() {
                return per;
            }

            public void setPer(String per) {
                this.per = per;
            }

            public String getUn_per() {
                return un_per;
            }

            public void setUn_per(String un_per) {
                this.un_per = un_per;
            }

            public String getComment_id() {
                return comment_id;
            }

            public void setComment_id(String comment_id) {
                this.comment_id = comment_id;
            }

            public String getUserid() {
                return userid;
            }

            public void setUserid(String userid) {
                this.userid = userid;
            }

            public String getCon() {
                return con;
            }

            public void setCon(String con) {
                this.con = con;
            }

        }
    }
}
