/*
 * Maps the whole response body holding the user's avatar, nickname and other personal details to a
 * PersonalInfo, with no stored state.
 */
package com.valneto.lanbuff.callback;

import com.valneto.lanbuff.bean.PersonalInfo;
import com.valneto.lanbuff.utils.JsonUtil;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * 我的：头像，昵称等个人信息
 */
public abstract class PersonalCallback extends Callback<PersonalInfo>
{
    @Override
    public PersonalInfo parseNetworkResponse(Response response, int id) throws Exception
    {
        String data = response.body().string();
        return JsonUtil.parseJson2Object(data,PersonalInfo.class);
    }
}
