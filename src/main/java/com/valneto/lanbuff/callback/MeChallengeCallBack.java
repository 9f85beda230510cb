/*
 * Maps a whole response body listing the user's challenges into MeChallegeBean objects, copied
 * into a new ArrayList. No paging values are read or stored here.
 */
package com.valneto.lanbuff.callback;

import com.valneto.lanbuff.bean.MeChallegeBean;
import com.valneto.lanbuff.utils.JsonUtil;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * 我的挑战列表
 */
public abstract class MeChallengeCallBack extends Callback<List<MeChallegeBean>>
{
    @Override
    public List<MeChallegeBean> parseNetworkResponse(Response response, int id) throws Exception
    {
        List<MeChallegeBean> meChallegeBeanList = new ArrayList<>();
        meChallegeBeanList.addAll(JsonUtil.parseJson2List(response.body().string(),MeChallegeBean.class));

        return meChallegeBeanList;
    }
}
