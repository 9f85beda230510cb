/*
 * Parses the reply list of a hot detail screen. The body is logged, "page" and "replyPages" under
 * "data" are stored as "hot_detail_page" and "hot_detail_total_page", and the "replyes" array
 * becomes HotBean objects.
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
 * Hot详情界面
 */
public abstract class HotDetailCallback extends Callback<List<HotBean>>
{
    @Override
    public List<HotBean> parseNetworkResponse(Response response, int id) throws Exception
    {
        String data = response.body().string();

        LogUtil.d("HTTP","data = "+data);
        try
        {
            JSONObject object = new JSONObject(data);
            JSONObject dataObject= object.getJSONObject("data");
            String page = dataObject.getString("page");
            // The total comes from "replyPages" rather than "totalPage", the same key the
            // challenge detail parser uses. A response with only "totalPage" throws JSONException
            // here and leaves both keys unsaved.
            String totalPage = dataObject.getString("replyPages");

            SharePrefUtil.setInt("hot_detail_page",Integer.valueOf(page));
            SharePrefUtil.setInt("hot_detail_total_page",Integer.valueOf(totalPage));
            LogUtil.d("JML","page = "+page+"     totalPage = "+totalPage);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        List<HotBean> addList = new ArrayList<>();
        addList.addAll(JsonUtil.parseJson2List(data, HotBean.class,"replyes"));
        LogUtil.d("JML","addlist size = "+addList.size());

        return addList;
    }
}
