/*
 * Maps the whole response body of the user's own profile data straight to a MeBean, with no paging
 * or stored state.
 */
package com.valneto.lanbuff.callback;

import com.valneto.lanbuff.bean.MeBean;
import com.valneto.lanbuff.utils.JsonUtil;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * 我的数据
 */
public abstract class MeCallBack extends Callback<MeBean>
{
    @Override
    public MeBean parseNetworkResponse(Response response, int id) throws Exception
    {
        String data = response.body().string();
        return JsonUtil.parseJson2Object(data,MeBean.class);
    }
}
