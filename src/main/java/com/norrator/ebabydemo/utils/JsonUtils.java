/*
 * Converts between JSON text and Java objects with Gson and reads single top-level values with
 * org.json; toJson2 and fromJson2 turn failures into null, while fromJsonList lets Gson exceptions
 * propagate.
 */
package com.norrator.ebabydemo.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {


    /**
     * Java对象,转换成json数据
     * @return json字符串
     */
    public static String toJson2(Object obj) {
        try {
            return new Gson().toJson(obj);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * json数据，转换成Java对象
     * @return Java对象
     */
    public static <T> T fromJson2(String json, Class<T> cls){
        Gson gson = new Gson();
        T t = null;
        try {
            t = gson.fromJson(json, cls);
        } catch (Exception e) {
            Logger.logError("eee"+e.getMessage());
        }
        return t;
    }

    /**
     * json数据转换成List<Object> 对象
     */
    public static List<?> fromJsonList(String json, Type type){
        Gson gson = new Gson();
        return gson.fromJson(json, type);
    }
    
	/**
	 * Returns null for empty input or JSON that does not parse, and "" when the key is not a
	 * top-level key.
	 */
	public static String getJsonValue(String responses, String keyWord) {
		if (TextUtils.isEmpty(responses))
			return null;
		// This is a plain substring test on the whole text: for {"msg":"code"} and keyWord code it
		// passes, then optString finds no key code and returns "".
		if(!responses.contains(keyWord))
			return "";
		String result = null;
		try {
			JSONObject object = new JSONObject(responses);
			// optString turns non-string values into text, so {"code":200} gives "200".
			result = object.optString(keyWord);
		} catch (JSONException e) {
			Logger.logError("eeeeaa  "+e.getMessage());
			e.printStackTrace();
		}
		return result;
	}
}
