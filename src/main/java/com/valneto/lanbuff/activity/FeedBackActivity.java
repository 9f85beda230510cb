/*
 * Collects free-text feedback and posts it as a form with the stored user id and phone, the app
 * version and the device id. Submitting trims the text, rejects an empty result, sends the request
 * and closes the screen without waiting. The callbacks then show a failure toast, or a success
 * toast when the JSON "status" is "1".
 */
package com.valneto.lanbuff.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.valneto.lanbuff.BaseActivity;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.utils.SharePrefUtil;
import com.valneto.lanbuff.utils.ToastUtil;
import com.valneto.lanbuff.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {


    private ImageView mCancelIv;
    private EditText mFeedbackEt;
    private Button mSubmitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_feed_back);
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {
        mCancelIv = (ImageView) findViewById(R.id.cancel_iv);
        mFeedbackEt = (EditText) findViewById(R.id.feedBack_et);
        mSubmitBtn = (Button) findViewById(R.id.submit_btn);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initAction() {
        mCancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //反馈提交
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes whitespace-only input count as empty, e.g. "   " becomes "" and
                // only the prompt toast appears.
                String content = mFeedbackEt.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.shortToast(FeedBackActivity.this, "请输入您的意见");
                } else {
                    submit(content);
                    // The screen closes without waiting for the response; onResponse and onError
                    // still use this activity as the toast context.
                    finish();
                }
            }
        });
    }

    /**
     * 上传数据
     * @param content
     */
    private void submit(String content) {
        // userId and phone are read from SharePrefUtil under those keys each time feedback is
        // submitted.
        OkHttpUtils.post().url("https://api.feedback-host.example/basket/feedback").addParams("userId",
                SharePrefUtil.getStr("userId"))
                .addParams("version", Utils.getVersionName())
                .addParams("phone", SharePrefUtil.getStr("phone"))
                .addParams("device", Utils.getDeviceId())
                .addParams("content", content)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.shortToast(FeedBackActivity.this, "提交失败，请检查网络");
            }

            @Override
            public void onResponse(String response, int id) {
                // Only a status string equal to "1" shows success; any other status shows nothing.
                // Unparseable JSON or a missing status throws JSONException, which is only
                // printed, so the user sees no toast.
                try {
                    JSONObject object = new JSONObject(response);
                    if ("1".equals(object.getString("status"))) {
                        ToastUtil.shortToast(FeedBackActivity.this, "提交成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
