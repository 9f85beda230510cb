/*
 * Turns a whole response body of advertising entries into a list of ADInfo objects for the network
 * library's callback.
 */
package com.valneto.lanbuff.callback;

import com.valneto.lanbuff.bean.ADInfo;
import com.valneto.lanbuff.utils.JsonUtil;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * 广告的封装类
 */
public abstract class ADInfoListCallbak extends Callback<List<ADInfo>>
{
    @Override
    public List<ADInfo> parseNetworkResponse(Response response, int id) throws Exception
    {
        // The parsed entries are copied into a new ArrayList, so callers get a list they can
        // modify.
        List<ADInfo> addList = new ArrayList<>();
        addList.addAll(JsonUtil.parseJson2List(response.body().string(),ADInfo.class));

        return addList;
    }

}
