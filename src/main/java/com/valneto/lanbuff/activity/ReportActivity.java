/*
 * Sends a user's report about a "friend" post, identified by the "reportId" extra, together with
 * the text typed in the field. Pressing the report text checks that the field is not empty, posts
 * the form with the stored user id, phone, app version and device id, and closes the screen. The
 * back icon simply finishes.
 */
package com.valneto.lanbuff.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

public class ReportActivity extends BaseActivity {

    private ImageView mBackIv;
    private TextView mReportTv;
    private EditText mEt;
    private String mReportId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_report);
    }

    @Override
    public void initTitle() {
    }

    @Override
    public void initView() {
        mBackIv = (ImageView) findViewById(R.id.back_iv);
        mReportTv = (TextView) findViewById(R.id.report);
        mEt = (EditText) findViewById(R.id.report_et);
    }

    @Override
    public void initData() {
        // Requires the launching intent to carry extras; the id is sent as moduleId with every
        // report.
        mReportId = getIntent().getExtras().getString("reportId");
    }

    private void report() {
        // Only an empty field is refused; text of only spaces passes here but is trimmed to empty
        // before sending.
        if (TextUtils.isEmpty(mEt.getText().toString())) {
            ToastUtil.shortToast(ReportActivity.this, "请输入举报内容");
        } else {
            // Reports always go to the same endpoint with the module fixed to "friend".
            OkHttpUtils.post().url("https://api.sports.example/basket/report")
                    .addParams("userId", SharePrefUtil.getStr("userId"))
                    .addParams("version", Utils.getVersionName())
                    .addParams("phone", SharePrefUtil.getStr("phone"))
                    .addParams("device", Utils.getDeviceId())
                    .addParams("module", "friend")
                    .addParams("moduleId", mReportId)
                    .addParams("content", mEt.getText().toString().trim())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.shortToast(ReportActivity.this, "举报失败，请检查网络");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                String status = new JSONObject(response).getString("status");
                                // Only status "1" shows a success toast; any other status is
                                // silent.
                                if ("1".equals(status)) {
                                    ToastUtil.shortToast(ReportActivity.this, "举报成功");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
            // Runs right after the request is queued, so the screen closes without waiting for the
            // response.
            finish();
        }
    }

    @Override
    public void initAction() {
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mReportTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report();
            }
        });
    }
}
