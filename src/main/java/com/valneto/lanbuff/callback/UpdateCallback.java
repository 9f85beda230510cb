/*
 * Maps the whole response body of an update check to an UpdateGradeBean. Nothing else is read,
 * stored or logged.
 */
package com.valneto.lanbuff.callback;

import com.valneto.lanbuff.bean.UpdateGradeBean;
import com.valneto.lanbuff.utils.JsonUtil;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * 更新
 */
public abstract class UpdateCallback extends Callback<UpdateGradeBean>
{
    @Override
    public UpdateGradeBean parseNetworkResponse(Response response, int id) throws Exception
    {
        String data = response.body().string();
        return JsonUtil.parseJson2Object(data,UpdateGradeBean.class);
    }
}
