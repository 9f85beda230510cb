/*
 * Unwraps the server's reply envelope, a JSON object with a status field and a data payload, into
 * beans mapped by fastjson. Each method returns null when the body is not JSON, has no status, or
 * has a status other than "1". Otherwise it maps data, or a named array inside data, to the given
 * class.
 */
package com.valneto.lanbuff.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    public static <T> T parseJson2Object(String response, Class clazz) {
        JSONObject jsonObject = null;
        T t = null;
        try {
            jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");
            // Only status "1" counts as success; any other value, such as "0", returns null
            // without reading data.
            if (!"1".equals(status)) {

                return t;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return t;
        }
        try {
            // If data is missing or is not an object, the exception is logged and null is
            // returned.
            JSONObject json = jsonObject
                    .getJSONObject("data");
            t = (T) JSON.parseObject(json
                    .toString(), clazz);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Applies the same envelope checks as parseJson2Object, but data must be a JSON array, and
     * each element becomes one clazz instance.
     */
    public static List parseJson2List(String response, Class clazz) {
        JSONObject jsonObject=null;
        List list=null;
        try {
            jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");
            LogUtil.d("JML", "status = " + status);
            if (!"1".equals(status)) {
                return list;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return list;
        }
        try {
            JSONArray json = jsonObject
                    .getJSONArray("data");
            list = JSON.parseArray(json.toString(), clazz);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List parseJson2List(String response, Class clazz, String jsonName) {
        JSONObject object = null;
        List list=null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");
             // data is read before the status test, so a reply whose data is not an object returns
             // null through the catch. jsonName then selects the array inside data, for example
             // data.list when jsonName is "list".
             object = jsonObject
                    .getJSONObject("data");
            if (!"1".equals(status)) {

                return list;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return list;
        }
        try {
            JSONArray json = object
                    .getJSONArray(jsonName);
            list = JSON.parseArray(json.toString(), clazz);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
