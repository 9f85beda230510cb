/*
 * Signs the user in through a third-party platform, using the Umeng social SDK and then the app's
 * own authLogin endpoint. UMLogin shows a spinner and asks Umeng for the platform profile. It
 * packs the uid, nickname, gender, avatar and access token into a UMLoginBean and posts it as JSON
 * with the stored identity fields. On a successful server status it may reopen MainActivity and
 * then finishes the calling activity. The spinner is dismissed on every completion, cancel and
 * error path.
 */
package com.valneto.lanbuff.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.activity.MainActivity;
import com.valneto.lanbuff.bean.UMLoginBean;
import com.valneto.lanbuff.bean.UserBean;
import com.valneto.lanbuff.callback.UserCallback;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.OkHttpUtils;

import dmax.dialog.SpotsDialog;

import java.util.Map;

import okhttp3.Call;

public class UMLoginUtil {
    public static void UMLogin(final Context context, SHARE_MEDIA share_media) {
        final AlertDialog dialog = new SpotsDialog(context, "登录中...", R.style.Custom2);
        dialog.show();
        // The context is cast to Activity here, so callers must pass one.
        UMShareAPI.get(context).getPlatformInfo((Activity) context, share_media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                final String uid = map.get("uid");
                final String name = map.get("name");
                final String gender = map.get("gender");
                final String iconurl = map.get("iconurl");
                final String accessToken=map.get("accesstoken");
                UMLoginBean bean = new UMLoginBean();
                bean.setUid(uid);
                bean.setNick(name);
                // Only the gender value "男" (male) maps to "1"; any other value, including a
                // missing one, maps to "0".
                bean.setGender("男".equals(gender) ? "1" : "0");
                bean.setIcon(iconurl);
                bean.setAccessToken(accessToken);

                // identityType is the SHARE_MEDIA constant name, for example WEIXIN; authJson is
                // the bean above serialized by fastjson.
                OkHttpUtils
                        .post()
                        .url("https://api.service.example/basket/authLogin")
                        .addParams("userId", SharePrefUtil.getStr("userId"))
                        .addParams("version", Utils.getVersionName())
                        .addParams("phone", SharePrefUtil.getStr("phone"))
                        .addParams("device", Utils.getDeviceId())
                        .addParams("identityType", share_media.toString())
                        .addParams("authJson",JSON.toJSONString(bean))
                        .build()
                        .execute(new UserCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onResponse(UserBean userBean, int id) {
                                // The server's message is shown whether or not the login
                                // succeeded.
                                ToastUtil.shortToast(context, userBean.getMessage());
                                if ("1".equals(userBean.getStatus())) {
                                    // When the logout preference is set, it is reset to false and
                                    // MainActivity is started before this activity finishes.
                                    // Otherwise the activity simply finishes.
                                    if(SharePrefUtil.getBoolean("logout")) {
                                        SharePrefUtil.setBoolean("logout", false);
                                        ActivityUtil.startActivity(context, MainActivity.class);
                                    }
                                    ((Activity)context).finish();
                                }
                                dialog.dismiss();
                            }
                        });
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                dialog.dismiss();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                LogUtil.d("JML", " i = " + i + "    throwable = " + throwable.toString());
                // When the error text contains this code, a toast tells the user to install the
                // WeChat, QQ or Weibo client, depending on the platform. Other platforms and other
                // errors only close the spinner.
                if (throwable.toString().contains("2008")) {
                    if (share_media == SHARE_MEDIA.WEIXIN) {
                        ToastUtil.shortToast(context, "您未安装微信客户端");
                    } else if (share_media == SHARE_MEDIA.QQ) {
                        ToastUtil.shortToast(context, "您未安装QQ客户端");
                    }else if(share_media == SHARE_MEDIA.SINA){
                        ToastUtil.shortToast(context, "请安装微博");
                    }
                }
                dialog.dismiss();
            }
        });
    }
}
