/*
 * Maps a response that holds a state, a message and a list of records, each record with an id, con
 * text, addtime and an alipay_voucher value. Static factories parse either a whole JSON string or
 * the value stored under one key of a top-level object, into either a single instance or an
 * ArrayList. The nested DataBean repeats the same four factories for its own type.
 */
package com.example.zhiyong.EasySearchNews;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentsPraiseDtoOut {

    /**
     * state :
     * message :
     * data : [{"id":"","con":"","addtime":"","alipay_voucher":""}]
     */

    private String state;
    private String message;
    private List<DataBean> data;

    /**
     * Gson matches JSON keys to fields by name, so renaming a field stops that key from being
     * read.
     */
    public static CommentsPraiseDtoOut objectFromData(String str) {

        return new Gson().fromJson(str, CommentsPraiseDtoOut.class);
    }

    /**
     * org.json throws JSONException when str isn't an object or the key is absent; the exception
     * is printed and null is returned. getString hands over a nested object's JSON text, which
     * Gson parses again. Gson syntax errors are not caught here.
     */
    public static CommentsPraiseDtoOut objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), CommentsPraiseDtoOut.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<CommentsPraiseDtoOut> arrayCommentsPraiseDtoOutFromData(String str) {

        // The anonymous TypeToken subclass keeps the ArrayList element type at runtime, so Gson
        // builds elements of this class rather than generic maps.
        Type listType = new TypeToken<ArrayList<CommentsPraiseDtoOut>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<CommentsPraiseDtoOut> arrayCommentsPraiseDtoOutFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<CommentsPraiseDtoOut>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a JSON failure the list variants return an empty ArrayList, where the single-object
        // variant returns null.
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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One entry of the data array. Gson fills its fields by reflection, and the four factories
     * below mirror the outer class for this type.
     */
    public static class DataBean {
        /**
         * id :
         * con :
         * addtime :
         * alipay_voucher :
         */

        private String id;
        private String con;
        private String addtime;
        private String alipay_voucher;

        public static DataBean objectFromData(String str) {

            return new Gson().fromJson(str, DataBean.class);
        }

        /**
         * Fails the same way as the outer keyed factory: null for a bad outer object or a missing
         * key.
         */
        public static DataBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), DataBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public static List<DataBean> arrayDataBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<DataBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public static List<DataBean> arrayDataBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<DataBean>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Returns an empty list on failure, as the outer class does.
            return new ArrayList<>();
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCon() {
            return con;
        }

        public void setCon(String con) {
            this.con = con;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getAlipay_voucher() {
            return alipay_voucher;
        }

        public void setAlipay_voucher(String alipay_voucher) {
            this.alipay_voucher = alipay_voucher;
        }
    }
}
