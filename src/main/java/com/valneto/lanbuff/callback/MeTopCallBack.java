/*
 * Maps the whole response body for the background of the user's page header to a MeTopBean, with
 * no paging or stored state.
 */
package com.valneto.lanbuff.callback;

import com.valneto.lanbuff.bean.MeTopBean;
import com.valneto.lanbuff.utils.JsonUtil;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * 我的顶部背景
 */
public abstract class MeTopCallBack extends Callback<MeTopBean>
{
    @Override
    public MeTopBean parseNetworkResponse(Response response, int id) throws Exception
    {
        String data = response.body().string();
        return JsonUtil.parseJson2Object(data,MeTopBean.class);
    }
}
