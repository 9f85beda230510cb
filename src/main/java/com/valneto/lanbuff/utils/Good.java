/*
 * Toggles a thumbs-up on a challenge, a friend post or a challenge reply and keeps the like count
 * and icon in step. Good chooses the endpoint and id parameter from the HotBean and sends the
 * inverse of the current hasThumsup flag. On a success status it flips that flag and moves
 * thumbsupCount by one in the matching direction. It then redraws the ImageView and the count
 * TextView from the updated bean.
 */
package com.valneto.lanbuff.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.valneto.lanbuff.R;
import com.valneto.lanbuff.bean.HotBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Good {
    public static void Good(final Activity activity, final HotBean hotBean, final ImageView mGoodIv, final TextView mGoodTv) {
        String key="";
        String value="";
        String url="";
        // Checks the challenge id first, then the friend id, then the reply id; the chosen key
        // also selects the icon set after success.
        if (!TextUtils.isEmpty(hotBean.getChallengeId())) {
            key="challengeId";
            value=hotBean.getChallengeId();
            url="https://api.service.example/basket/thumbsup";
        }else if(!TextUtils.isEmpty(hotBean.getFriendId())){
            key="friendId";
            value=hotBean.getFriendId();
            url="https://api.service.example/basket/thumbsupFriend";
        }else if(!TextUtils.isEmpty(hotBean.getReplyId())){
            key="challengeReplyId";
            value=hotBean.getReplyId();
            url="https://api.service.example/basket/thumbsupChallengeReply";
        }
        // The anonymous callback can capture only effectively final locals, and key is reassigned
        // above, so this final copy is what the callback reads.
        final String finalKey = key;
        // thumbsupData is "1" when the post is not yet liked ("0") and "0" otherwise, which is the
        // requested new state.
        OkHttpUtils
                .post()
                .url(url)
                .addParams("userId", SharePrefUtil.getStr("userId"))
                .addParams("version", Utils.getVersionName())
                .addParams("phone", SharePrefUtil.getStr("phone"))
                .addParams("device", Utils.getDeviceId())
                .addParams(key,value)
                .addParams("thumbsupData",
                        "0".equals(hotBean
                                .getHasThumsup()) ? "1"
                                : "0")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call,
                                        Exception e, int id) {

                    }

                    @Override
                    public void onResponse(
                            String response, int id) {
                        LogUtil.d("HTTP", "ChallengeGood = " + response);
                        try {
                            JSONObject json = new JSONObject(
                                    response);
                            if ("1"
                                    .equals(json.getString("status"))) {
                                // The flag is flipped only on status "1", so a refused or
                                // unparsable reply leaves the like state as it was.
                                hotBean
                                        .setHasThumsup(("0".equals(hotBean
                                                .getHasThumsup())) ? "1"
                                                : "0");
                                // The stored count must be a decimal integer string. Otherwise
                                // Integer.valueOf throws NumberFormatException, which the
                                // JSONException catch below does not cover.
                                int goodCount = Integer
                                        .valueOf(hotBean
                                                .getThumbsupCount());
                                // Uses the already flipped flag: unliking turns a count of 5 into
                                // 4, and liking turns 5 into 6.
                                hotBean
                                        .setThumbsupCount(String
                                                .valueOf("0".equals(hotBean.getHasThumsup()) ? goodCount - 1
                                                        : goodCount + 1));
                                // Challenges use their own icon pair, while friend posts and
                                // replies share the good_me pair; _n is shown when not liked and
                                // _p when liked.
                                if (finalKey.equals("challengeId")) {
                                    mGoodIv
                                            .setImageResource(
                                                    "0".equals(hotBean
                                                            .getHasThumsup()) ? R.mipmap.good_challenge_n
                                                            : R.mipmap.good_challenge_p);
                                } else if (finalKey.equals("friendId")) {
                                    mGoodIv
                                            .setImageResource(
                                                    "0".equals(hotBean
                                                            .getHasThumsup()) ? R.mipmap.good_me_n
                                                            : R.mipmap.good_me_p);
                                } else {
                                    mGoodIv
                                            .setImageResource(
                                                    "0".equals(hotBean
                                                            .getHasThumsup()) ? R.mipmap.good_me_n
                                                            : R.mipmap.good_me_p);
                                }
                                // The label shows the bean's updated count string, so it matches
                                // the value just stored back.
                                mGoodTv
                                        .setText(hotBean
                                                .getThumbsupCount());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }
}
