/*
 * Shows a small untitled dialog with report and delete actions for one post, which arrives in the
 * arguments as "hotBean" together with a "from" origin tag. With origin "circle", report is always
 * offered and delete only when the stored user id matches the post's owner; with any other origin
 * only delete is offered. Report opens ReportActivity with the post's friend id. Delete sends a
 * request to the server, and only when the reply's status is "1" does it show the server message
 * and call the registered OnDataDeleteListener.
 */
package com.valneto.lanbuff.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.valneto.lanbuff.LanBuffApp;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.activity.ReportActivity;
import com.valneto.lanbuff.bean.HotBean;
import com.valneto.lanbuff.utils.ActivityUtil;
import com.valneto.lanbuff.utils.SharePrefUtil;
import com.valneto.lanbuff.utils.ToastUtil;
import com.valneto.lanbuff.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertFragment extends DialogFragment {
    private String mReportId;
    private OnDataDeleteListener onDataDeleteListener;
    private HotBean hotBean;
    private String mFrom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//此处可以设置dialog显示的样式，这里设置没有title
        //获取View
        View view = inflater.inflate(R.layout.fragment_alert, container, false);
        //绑定view
        TextView reportTv = (TextView) view.findViewById(R.id.report_tv);
        TextView deleteTv = (TextView) view.findViewById(R.id.delete_tv);
        View line = view.findViewById(R.id.line);
        // The arguments bundle must carry both "from" and "hotBean"; the bean is read before any
        // view is shown.
        mFrom = getArguments().getString("from");
        hotBean = (HotBean) getArguments().getSerializable("hotBean");
        // The friend id is the key for both actions: it is passed to the report screen and sent as
        // "friendId" when deleting.
        mReportId = hotBean.getFriendId();
        if ("circle".equals(mFrom)) {
            deleteTv.setVisibility(SharePrefUtil.getStr("userId").equals(hotBean.getUserId()) ? View.VISIBLE : View.GONE);
            // For a viewer who is not the owner, the divider becomes INVISIBLE rather than GONE,
            // so it still takes up its layout space.
            line.setVisibility(SharePrefUtil.getStr("userId").equals(hotBean.getUserId()) ? View.VISIBLE : View.INVISIBLE);
            reportTv.setVisibility(View.VISIBLE);
        } else {
            // Outside "circle" mode the divider keeps whatever visibility the layout gives it.
            reportTv.setVisibility(View.GONE);
            deleteTv.setVisibility(View.VISIBLE);
        }
        reportTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("reportId", mReportId);
                ActivityUtil.startActivity(getActivity(), ReportActivity.class, bundle);
                dismiss();
            }
        });
        deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCircle();
                // The dialog closes at once and does not wait for the server; the result arrives
                // later in the request callback.
                dismiss();
            }
        });
        return view;
    }

    /**
     * Lets the host screen learn that the server confirmed a deletion, so it can update its own
     * list.
     */
    public interface OnDataDeleteListener {
        void onDataDelete();
    }

    public void setOnDataDeleteListener(OnDataDeleteListener onDataDeleteListener){
        this.onDataDeleteListener = onDataDeleteListener;
    }

    private void deleteCircle() {
        // Sends the same user, version, phone and device identity fields as the other requests,
        // plus the id of the post to delete.
        OkHttpUtils.post().url("https://api.hoopapp.example/basket/deleteFriend")
                .addParams("userId", SharePrefUtil.getStr("userId"))
                .addParams("version", Utils.getVersionName())
                .addParams("phone", SharePrefUtil.getStr("phone"))
                .addParams("device", Utils.getDeviceId())
                .addParams("friendId", hotBean.getFriendId())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException if "status" or "msg" is missing; the catch
                    // below then skips both the toast and the listener.
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("msg");
                    if ("1".equals(status)) {
                        // The toast uses the application instance because this dialog was already
                        // dismissed before the reply arrived.
                        ToastUtil.shortToast(LanBuffApp.getInstance(), message);
                        onDataDeleteListener.onDataDelete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
