/*
 * Parses a challenge detail response. The paging fields under "data" are saved to shared
 * preferences first. The same body is then mapped to a ChallengeBean, and its hot list is filled
 * from the "replyes" array. Screens that read "challenge_detail_page" and
 * "challenge_detail_total_page" depend on this method having run.
 */
package com.valneto.lanbuff.callback;

import com.valneto.lanbuff.bean.ChallengeBean;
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
 * 挑战详情数据
 */
public abstract class ChallengeCallBack extends Callback<ChallengeBean>
{
    @Override
    public ChallengeBean parseNetworkResponse(Response response, int id) throws Exception
    {
        // The body is read once into a string because the paging read and both bean parses need
        // the same text.
        String data = response.body().string();

        LogUtil.d("HTTP","data = "+data);
        try
        {
            JSONObject object = new JSONObject(data);
            JSONObject dataObject= object.getJSONObject("data");
            String page = dataObject.getString("page");
            String totalPage = dataObject.getString("replyPages");

            // A missing key throws JSONException and skips only these saves. A non-numeric value
            // throws NumberFormatException instead, and that exception leaves this method.
            SharePrefUtil.setInt("challenge_detail_page", Integer.valueOf(page));
            SharePrefUtil.setInt("challenge_detail_total_page", Integer.valueOf(totalPage));

            LogUtil.d("JML","page = "+page+"     totalPage = "+totalPage);

        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        ChallengeBean challengeBean = JsonUtil.parseJson2Object(data, ChallengeBean.class);

        List<HotBean> addList = new ArrayList<>();
        addList.addAll(JsonUtil.parseJson2List(data,HotBean.class,"replyes"));

        challengeBean.setHotBeanList(addList);
        return challengeBean;
    }
}
