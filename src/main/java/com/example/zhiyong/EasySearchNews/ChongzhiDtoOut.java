/*
 * Gson model of the reply that ChongzhiActivity.getData reads: top-level state and message plus a
 * nested data object holding alipay_username, alipay_name, url, money and con. Gson fills the
 * private fields by name, so renaming a field changes which JSON key it reads. The static helpers
 * parse a whole string, the value under one key, or a JSON array, for both the outer class and
 * DataBean.
 */
package com.example.zhiyong.EasySearchNews;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChongzhiDtoOut {

	private String state;
	private String message;
	private DataBean data;
	/**
	 * Parses str directly; Gson's syntax errors are not caught here.
	 */
	public static ChongzhiDtoOut objectFromData(String str) {

		return new Gson().fromJson(str, ChongzhiDtoOut.class);
	}

	/**
	 * Reads the value under key with org.json and hands that text to Gson, e.g. str
	 * {"r":{"state":"200"}} with key "r" gives an object whose state is "200". A missing key or
	 * malformed outer JSON is printed and yields null.
	 */
	public static ChongzhiDtoOut objectFromData(String str, String key) {

		try {
			JSONObject jsonObject = new JSONObject(str);

			return new Gson().fromJson(jsonObject.getString(key), ChongzhiDtoOut.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static List<ChongzhiDtoOut> arrayChongzhiDtoOutFromData(String str) {

		// The anonymous TypeToken subclass keeps the ArrayList element type that erasure would
		// drop, so Gson builds ChongzhiDtoOut elements.
		Type listType = new TypeToken<ArrayList<ChongzhiDtoOut>>(){}.getType();

		return new Gson().fromJson(str, listType);
	}

	/**
	 * Unlike the single-object variant, a JSONException here gives an empty list rather than null.
	 */
	public static List<ChongzhiDtoOut> arrayChongzhiDtoOutFromData(String str, String key) {

		try {
			JSONObject jsonObject = new JSONObject(str);
			Type listType = new TypeToken<ArrayList<ChongzhiDtoOut>>(){}.getType();

			return new Gson().fromJson(jsonObject.getString(key), listType);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return new ArrayList();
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
	 * Nested data payload; every value is kept as a string, including money.
	 */
	public static class DataBean {

		private String alipay_username;
		private String alipay_name;
		private String url;
		private String money;
		private String con;

		/**
		 * The four DataBean helpers mirror the outer ones: a JSONException yields null for a
		 * single object and an empty list for an array.
		 */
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

			Type listType = new TypeToken<ArrayList<DataBean>>(){}.getType();

			return new Gson().fromJson(str, listType);
		}

		public static List<DataBean> arrayDataBeanFromData(String str, String key) {

			try {
				JSONObject jsonObject = new JSONObject(str);
				Type listType = new TypeToken<ArrayList<DataBean>>(){}.getType();

				return new Gson().fromJson(jsonObject.getString(key), listType);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return new ArrayList();
		}


		public String getAlipay_username() {
			return alipay_username;
		}

		public void setAlipay_username(String alipay_username) {
			this.alipay_username = alipay_username;
		}

		public String getAlipay_name() {
			return alipay_name;
		}

		public void setAlipay_name(String alipay_name) {
			this.alipay_name = alipay_name;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getMoney() {
			return money;
		}

		public void setMoney(String money) {
			this.money = money;
		}

		public String getCon() {
			return con;
		}

		public void setCon(String con) {
			this.con = con;
		}
	}
}
