/*
 * Gson-backed model of the customer-service list reply: a state string, a message and a list of
 * DataBean entries, each holding one wx_one string. Static helpers build either type, or a list of
 * it, from a JSON string. The keyed variants first read the value stored under a key and parse
 * only that. A JSONException, such as malformed input or a missing key, is printed, and the helper
 * then returns null for a single object or an empty list for an array.
 */
package com.example.zhiyong.EasySearchNews;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LianxikefuDtoOut {

    private String state;
    private String message;
    private List<DataBean> data;

    /**
     * Parses the whole string as one reply object.
     */
    public static LianxikefuDtoOut objectFromData(String str) {

        return new Gson().fromJson(str, LianxikefuDtoOut.class);
    }

    /**
     * Parses only the string stored under key; if the input is not a JSON object or the key is
     * missing, it prints the error and returns null.
     */
    public static LianxikefuDtoOut objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), LianxikefuDtoOut.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * The TypeToken keeps the ArrayList element type at runtime so Gson builds LianxikefuDtoOut
     * items rather than generic maps.
     */
    public static List<LianxikefuDtoOut> arrayLianxikefuDtoOutFromData(String str) {

        Type listType = new com.google.gson.reflect.TypeToken<ArrayList<LianxikefuDtoOut>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Like the unkeyed version but parses the value under key; on a JSONException it returns an
     * empty list instead of null.
     */
    public static List<LianxikefuDtoOut> arrayLianxikefuDtoOutFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new com.google.gson.reflect.TypeToken<ArrayList<LianxikefuDtoOut>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
     * One entry of the reply's data array. It has the same four parsing helpers as the outer
     * class, with the same null or empty-list results on a JSONException.
     */
    public static class DataBean {

        /**
         * The only field Gson fills per entry; the adapter shows it as the row text.
         */
        private String wx_one;

        public static DataBean objectFromData(String str) {

            return new Gson().fromJson(str, DataBean.class);
        }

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

            Type listType = new com.google.gson.reflect.TypeToken<ArrayList<DataBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public static List<DataBean> arrayDataBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new com.google.gson.reflect.TypeToken<ArrayList<DataBean>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList<>();


        }

        public String getWx_one() {
            return wx_one;
        }

        public void setWx_one(String wx_one) {
            this.wx_one = wx_one;
        }

    }
}
