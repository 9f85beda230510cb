/*
 * Parses a login or register response into a UserBean and fills in the top-level "msg" and
 * "status" values. It then stores the user's id, phone, nickname and avatar address in shared
 * preferences.
 */
package com.valneto.lanbuff.callback;

import com.valneto.lanbuff.bean.UserBean;
import com.valneto.lanbuff.utils.JsonUtil;
import com.valneto.lanbuff.utils.SharePrefUtil;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 登录/注册界面
 */
public abstract class UserCallback extends Callback<UserBean>
{
    @Override
    public UserBean parseNetworkResponse(Response response, int id) throws Exception
    {
        String data = response.body().string();

        JSONObject jsonObject = new JSONObject(data);
        UserBean userBean = JsonUtil.parseJson2Object(data,UserBean.class);

        // If the bean parse returns null, an empty bean is used so msg and status can still be
        // set. The stored user fields are then taken from that empty bean.
        if(userBean==null)
        {
            userBean = new UserBean();
        }

        userBean.setMessage(jsonObject.getString("msg"));
        userBean.setStatus(jsonObject.getString("status"));
        SharePrefUtil.setStr("userId",userBean.getUserId());
        SharePrefUtil.setStr("phone",userBean.getPhone());

        SharePrefUtil.setStr("nick",userBean.getNick());
        SharePrefUtil.setStr("head_url",userBean.getIcon());
        return userBean;
    }
}
