/*
 * Gson-mapped model of a server reply with a state code, a message and a data object holding one
 * url string. The static factories parse into one instance or into a list, from either a whole
 * JSON string or the string under a named key of an outer JSON object. DataBean repeats the same
 * four factories for the nested object. Field names must match the JSON keys, because Gson binds
 * by field name.
 */
package com.example.zhiyong.EasySearchNews;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HowMakeGoldDtoOut {

    private String state;
    private String message;
    private DataBean data;

    public static HowMakeGoldDtoOut objectFromData(String str) {

        return new Gson().fromJson(str, HowMakeGoldDtoOut.class);
    }

    /**
     * getString returns a nested object as its JSON text, which is then parsed; e.g.
     * {"res":{"state":"200"}} with key "res" gives state "200". A missing key or malformed outer
     * JSON throws JSONException, which is printed and yields null.
     */
    public static HowMakeGoldDtoOut objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), HowMakeGoldDtoOut.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<HowMakeGoldDtoOut> arrayHowMakeGoldDtoOutFromData(String str) {

        // The anonymous TypeToken subclass keeps the ArrayList<HowMakeGoldDtoOut> element type
        // that erasure would drop, so Gson builds typed objects instead of maps.
        Type listType = new TypeToken<ArrayList<HowMakeGoldDtoOut>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<HowMakeGoldDtoOut> arrayHowMakeGoldDtoOutFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<HowMakeGoldDtoOut>>() {
            }.getType();

            // Only JSONException from reading the outer object is caught; an error raised by Gson
            // itself propagates to the caller.
            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the single-object variant, a failure here returns an empty list, not null.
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

    public static class DataBean {

        private String url;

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
            return new ArrayList<>();
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
