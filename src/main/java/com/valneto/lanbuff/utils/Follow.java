/*
 * Toggles whether the current user follows the author of a challenge, a friend post or a challenge
 * reply, and restyles the follow button to match. follow sends the desired new state, which is the
 * opposite of the bean's isFollowed flag. Only after the server reports success does it flip that
 * flag on the HotBean and redraw the TextView, so the flag drives both the request and the
 * button's look.
 */
package com.valneto.lanbuff.utils;

import android.text.TextUtils;
import android.widget.TextView;

import com.valneto.lanbuff.R;
import com.valneto.lanbuff.bean.HotBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Follow {
    public static void follow(final HotBean hotBean, final TextView followTv) {
        String key="";
        String value="";
        String url="";
        // Here a friend id is checked before a reply id, unlike in Comment; a challenge id still
        // takes precedence over both.
        if (!TextUtils.isEmpty(hotBean.getChallengeId())) {
            key="challengeId";
            value=hotBean.getChallengeId();
            url="https://api.service.example/basket/follow";
        }else if(!TextUtils.isEmpty(hotBean.getFriendId())){
            key="friendId";
            value=hotBean.getFriendId();
            url="https://api.service.example/basket/followFriend";
        }else if(!TextUtils.isEmpty(hotBean.getReplyId())){
            key="challengeReplyId";
            value=hotBean.getReplyId();
            url="https://api.service.example/basket/challengeReplyFollow";
        }
        // followData asks for the inverse of the current state: "0" (not following) sends "1", and
        // any other value sends "0". followUserId is the post author's user id from the bean.
        OkHttpUtils
                .post()
                .url(url)
                .addParams("userId", SharePrefUtil.getStr("userId"))
                .addParams("version", Utils.getVersionName())
                .addParams("phone", SharePrefUtil.getStr("phone"))
                .addParams("device",Utils.getDeviceId())
                .addParams(key,value)
                .addParams("followUserId",hotBean.getUserId())
                .addParams("followData",
                        "0".equals(hotBean
                                .getIsFollowed()) ? "1"
                                : "0")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.d("HTTP", "follow = " + response);
                        try {
                            // A body that is not JSON or lacks a status key lands in the catch
                            // below and leaves the bean and the button untouched.
                            JSONObject json = new JSONObject(response);
                            if ("1"
                                    .equals(json.getString("status"))) {
                                // Flipping the flag only after success keeps it in line with the
                                // server; a refused request keeps the old state.
                                hotBean
                                        .setIsFollowed(("0".equals(hotBean
                                                .getIsFollowed())) ? "1"
                                                : "0");

                                // Reads the already flipped flag: "0" now means not following, so
                                // the button shows its text label on the pk_bg background;
                                // otherwise the follow image replaces the text.
                                if ("0".equals(hotBean
                                        .getIsFollowed())) {
                                    followTv
                                            .setText("+关注");
                                    followTv
                                            .setBackgroundResource(R.drawable.pk_bg);

                                } else {
                                    followTv
                                            .setBackgroundResource(R.mipmap.follow);
                                    followTv
                                            .setText("");

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
