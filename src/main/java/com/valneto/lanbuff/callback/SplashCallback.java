/*
 * Maps the splash screen response to a SplashBean and saves its latest version string under
 * "splash_version" before returning the bean to the caller.
 */
package com.valneto.lanbuff.callback;

import com.valneto.lanbuff.bean.SplashBean;
import com.valneto.lanbuff.utils.JsonUtil;
import com.valneto.lanbuff.utils.SharePrefUtil;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * 欢迎界面
 */
public abstract class SplashCallback extends Callback<SplashBean>
{
    @Override
    public SplashBean parseNetworkResponse(Response response, int id) throws Exception
    {
        String data = response.body().string();
        SplashBean splashBean = JsonUtil.parseJson2Object(data,SplashBean.class);

        // This write runs on every successful parse and replaces the version stored before.
        SharePrefUtil.setStr("splash_version",splashBean.getLatestVersion());
        return splashBean;
    }
}
