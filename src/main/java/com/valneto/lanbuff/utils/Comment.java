/*
 * Posts a user's comment on a challenge, a challenge reply or a friend post and, once the server
 * accepts it, updates the on-screen list and counters in place. sendComment picks the endpoint and
 * id parameter from the first id set on the HotBean and sends it with the stored user identity
 * fields. The reply is handled asynchronously in the callback.
 */
package com.valneto.lanbuff.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.valneto.lanbuff.bean.CommentBean;
import com.valneto.lanbuff.bean.HotBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class Comment {

    public static void sendComment(final String currentComment, final HotBean hotBean, final List<CommentBean> list, final Activity activity, final BaseAdapter adapter, final EditText editText, final TextView textView, TextView headTv) {
        String key="";
        String value="";
        String url="";
        // A challenge id wins over a reply id, which wins over a friend id, when more than one is
        // set; the chosen key/value pair is added to the POST below.
        if (!TextUtils.isEmpty(hotBean.getChallengeId())) {
            key="challengeId";
            value=hotBean.getChallengeId();
            url="https://api.service.example/basket/discuss";
        }else if(!TextUtils.isEmpty(hotBean.getReplyId())){
            key="challengeReplyId";
            value=hotBean.getReplyId();
            url="https://api.service.example/basket/discussChallengeReply";
        }else if(!TextUtils.isEmpty(hotBean.getFriendId())){
            key="friendId";
            value=hotBean.getFriendId();
            url="https://api.service.example/basket/discussFriend";
        }
        OkHttpUtils
                .post()
                .url(url)
                .addParams("userId", SharePrefUtil.getStr("userId"))
                .addParams("version", Utils.getVersionName())
                .addParams("phone", SharePrefUtil.getStr("phone"))
                .addParams("device",Utils.getDeviceId())
                .addParams("comment", currentComment)
                .addParams(key,value)
                .build()
                .execute(new StringCallback() {
                    // A failed request leaves the list, the input box and both counters unchanged.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.d("JML", "response = " + response);
                        if (response != null) {
                            // parseJson2Object returns null unless the body is JSON with status
                            // "1" and a data object, so every update below happens only for an
                            // accepted comment.
                            CommentBean bean= JsonUtil.parseJson2Object(response,CommentBean.class);
                            if(bean!=null){
                                KeyBoardUtil.hideKeyboard(activity);
                                // Index 0 puts the new comment at the top; notifyDataSetChanged
                                // makes the adapter redraw with it.
                                list.add(0, bean);
                                adapter.notifyDataSetChanged();
                                editText.setText("");
                                // The label text is trimmed, parsed and bumped by one, so "12"
                                // becomes "13"; the bean's count is raised the same way so views
                                // built from it show the same total.
                                textView.setText(String.valueOf((Integer.valueOf(textView.getText().toString().trim())+1)));
                                hotBean.setCommentCount(String.valueOf(Integer.valueOf(hotBean.getCommentCount())+1));
                            }
                        }
                    }
                });
    }
}
