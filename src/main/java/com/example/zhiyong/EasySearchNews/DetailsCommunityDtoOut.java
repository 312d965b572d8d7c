/*
 * Maps a response whose data is one object holding four named levels, each paired with a count.
 * Static factories parse either the whole string or the value under one key of a top-level object,
 * into a single instance or an ArrayList. The keyed forms print a JSONException and return null or
 * an empty list. DataBean has the same factory set for parsing the inner object on its own.
 */
package com.example.zhiyong.EasySearchNews;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsCommunityDtoOut {

    /**
     * state :
     * message :
     * data : {"nomal":"","nomal_num":"","silver_drill":"","silver_drill_num":"","honour_drill":"","honour_drill_num":"","diamond_drill":"","diamond_drill_num":""}
     */

    private String state;
    private String message;
    /**
     * This is a single object, not a list, so the outer list factories fit only a JSON array of
     * whole responses.
     */
    private DataBean data;

    public static DetailsCommunityDtoOut objectFromData(String str) {

        return new Gson().fromJson(str, DetailsCommunityDtoOut.class);
    }

    /**
     * Returns null when str isn't a JSON object or lacks the key, after printing the
     * JSONException. A key that holds a nested object is passed on as its JSON text.
     */
    public static DetailsCommunityDtoOut objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), DetailsCommunityDtoOut.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<DetailsCommunityDtoOut> arrayDetailsCommunityDtoOutFromData(String str) {

        // A TypeToken subclass is needed because ArrayList<DetailsCommunityDtoOut>.class can't be
        // written; it carries the element type to Gson.
        Type listType = new TypeToken<ArrayList<DetailsCommunityDtoOut>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<DetailsCommunityDtoOut> arrayDetailsCommunityDtoOutFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<DetailsCommunityDtoOut>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a JSON failure this returns an empty, modifiable list rather than null.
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
     * Four named levels, each paired with a _num count field. All eight are strings: Gson stores a
     * JSON number sent for any of them as its text, so callers must parse counts themselves.
     */
    public static class DataBean {
        /**
         * nomal :
         * nomal_num :
         * silver_drill :
         * silver_drill_num :
         * honour_drill :
         * honour_drill_num :
         * diamond_drill :
         * diamond_drill_num :
         */

        private String nomal;
        private String nomal_num;
        private String silver_drill;
        private String silver_drill_num;
        private String honour_drill;
        private String honour_drill_num;
        private String diamond_drill;
        private String diamond_drill_num;

        public static DataBean objectFromData(String str) {

            return new Gson().fromJson(str, DataBean.class);
        }

        /**
         * Reads the inner object from under key, for example "data" of a full response string,
         * skipping the outer wrapper.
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

        /**
         * key must hold a JSON array. An object there makes Gson throw, and that exception is not
         * caught here.
         */
        public static List<DataBean> arrayDataBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<DataBean>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Returns an empty list when the key is missing or the outer JSON is bad.
            return new ArrayList<>();
        }

        /**
         * Plain accessors follow; none of them checks or converts the stored strings.
         */
        public String getHonour_drill_num() {
            return honour_drill_num;
        }

        public void setHonour_drill_num(String honour_drill_num) {
            this.honour_drill_num = honour_drill_num;
        }

        public String getNomal() {
            return nomal;
        }

        public void setNomal(String nomal) {
            this.nomal = nomal;
        }

        public String getSilver_drill_num() {
            return silver_drill_num;
        }

        public void setSilver_drill_num(String silver_drill_num) {
            this.silver_drill_num = silver_drill_num;
        }

        public String getHonour_drill() {
            return honour_drill;
        }

        public void setHonour_drill(String honour_drill) {
            this.honour_drill = honour_drill;
        }

        public String getSilver_drill() {
            return silver_drill;
        }

        public void setSilver_drill(String silver_drill) {
            this.silver_drill = silver_drill;
        }

        public String getDiamond_drill_num() {
            return diamond_drill_num;
        }

        public void setDiamond_drill_num(String diamond_drill_num) {
            this.diamond_drill_num = diamond_drill_num;
        }

        public String getDiamond_drill() {
            return diamond_drill;
        }

        public void setDiamond_drill(String diamond_drill) {
            this.diamond_drill = diamond_drill;
        }

        public String getNomal_num() {
            return nomal_num;
        }

        public void setNomal_num(String nomal_num) {
            this.nomal_num = nomal_num;
        }
    }
}
