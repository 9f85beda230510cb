/*
 * Parses the hot screen's challenge list. The raw body is logged, page and totalPage under "data"
 * are saved as "hot_page" and "total_hot_page", and the "challenges" array becomes HotBean
 * objects.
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
 * 热门界面请求网络数据封装
 */
public abstract class HotCallback extends Callback<List<HotBean>>
{
    @Override
    public List<HotBean> parseNetworkResponse(Response response, int id) throws Exception
    {
        String data = response.body().string();
        LogUtil.d("HTTP","data ="+data);

        try
        {
            JSONObject object = new JSONObject(data);
            JSONObject dataObject= object.getJSONObject("data");
            String page = dataObject.getString("page");
            String totalPage = dataObject.getString("totalPage");


            // The pages are saved before the list is parsed, so they are already stored even if
            // that parse later fails. A missing key skips both saves together, because both reads
            // come before either write.
            SharePrefUtil.setInt("hot_page",Integer.valueOf(page));
            SharePrefUtil.setInt("total_hot_page",Integer.valueOf(totalPage));
            LogUtil.d("HHH","page = "+page+"     totalPage = "+totalPage);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        List<HotBean> addList = new ArrayList<>();
        addList.addAll(JsonUtil.parseJson2List(data, HotBean.class,"challenges"));
        LogUtil.d("JML","addlist size = "+addList.size());
        return addList;
    }

}
