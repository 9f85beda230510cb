/*
 * Parses the discovery screen's circle list. The page and totalPage values under "data" are saved
 * as "circle_page" and "total_circle_page", and each entry of the "friends" array becomes a
 * HotBean.
 */
package com.valneto.lanbuff.callback;

import com.valneto.lanbuff.bean.HotBean;
import com.valneto.lanbuff.utils.JsonUtil;
import com.valneto.lanbuff.utils.LogUtil;
import com.valneto.lanbuff.utils.SharePrefUtil;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：发现界面圈子列表数据
 */
public abstract class CircleCallback extends Callback<List<HotBean>>
{
    @Override
    public List<HotBean> parseNetworkResponse(Response response, int id) throws Exception
    {
        String data = response.body().string();

        // Paging errors from missing keys are logged and skipped, so the list is still returned.
        // For example, a body with "friends" but no "data" object yields the list, and the stored
        // pages keep their earlier values.
        try
        {
            JSONObject object = new JSONObject(data);
            JSONObject dataObject= object.getJSONObject("data");
            String page = dataObject.getString("page");
            String totalPage = dataObject.getString("totalPage");


            SharePrefUtil.setInt("circle_page",Integer.valueOf(page));
            SharePrefUtil.setInt("total_circle_page",Integer.valueOf(totalPage));
            LogUtil.d("JML","page = "+page+"     totalPage = "+totalPage);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        List<HotBean> addList = new ArrayList<>();
        addList.addAll(JsonUtil.parseJson2List(data, HotBean.class,"friends"));
        return addList;
    }

}
