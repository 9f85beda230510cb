/*
 * Maps a whole response body of follow entries into a list of FunBean objects. Unlike the paged
 * callbacks, it reads no paging data and writes nothing to preferences.
 */
package com.valneto.lanbuff.callback;

import com.valneto.lanbuff.bean.FunBean;
import com.valneto.lanbuff.utils.JsonUtil;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * 我的：关注
 */
public abstract class FunsCallBack extends Callback<List<FunBean>>
{
    @Override
    public List<FunBean> parseNetworkResponse(Response response, int id) throws Exception
    {
        String data = response.body().string();

        List<FunBean> funBeanList = new ArrayList<>();
        funBeanList.addAll(JsonUtil.parseJson2List(data,FunBean.class));

        return funBeanList;
    }
}
