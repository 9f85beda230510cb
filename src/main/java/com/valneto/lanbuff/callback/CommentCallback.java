/*
 * Parses a comment list response. The paging values under "data" are stored as "comment_page" and
 * "comment_total_page". The "discussList" array then becomes CommentBean objects, and the list
 * size is logged.
 */
package com.valneto.lanbuff.callback;

import com.valneto.lanbuff.bean.CommentBean;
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
 * 功能：评论列表
 */
public abstract class CommentCallback extends Callback<List<CommentBean>>
{
    @Override
    public List<CommentBean> parseNetworkResponse(Response response, int id) throws Exception
    {
        String data = response.body().string();
        try
        {
            JSONObject object = new JSONObject(data);
            JSONObject dataObject= object.getJSONObject("data");
            String page = dataObject.getString("page");
            String totalPage = dataObject.getString("totalPage");

            // getString returns numbers as text, so a value of 3 becomes "3" and Integer.valueOf
            // gives 3. Text that is not an integer throws NumberFormatException out of this
            // method, since only JSONException is caught.
            SharePrefUtil.setInt("comment_page",Integer.valueOf(page));
            SharePrefUtil.setInt("comment_total_page",Integer.valueOf(totalPage));

            LogUtil.d("JML","page = "+page+"     totalPage = "+totalPage);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        List<CommentBean> addList = new ArrayList<>();
        addList.addAll(JsonUtil.parseJson2List(data, CommentBean.class,"discussList"));
        LogUtil.d("JML","addlist size = "+addList.size());
        return addList;
    }
}
