/*
 * Maps the whole response body of the user's shot data straight to a single MeShotBean, with no
 * paging or stored state.
 */
package com.valneto.lanbuff.callback;

import com.valneto.lanbuff.bean.MeShotBean;
import com.valneto.lanbuff.utils.JsonUtil;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * 我的Shot数据
 */
public abstract class MeShotCallBack extends Callback<MeShotBean>
{
    @Override
    public MeShotBean parseNetworkResponse(Response response, int id) throws Exception
    {
        String data = response.body().string();

        return JsonUtil.parseJson2Object(data,MeShotBean.class);
    }
}
