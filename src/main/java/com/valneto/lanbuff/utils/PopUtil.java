/*
 * Builds the bottom-sheet picker used to choose media for a post or a challenge. Both methods
 * inflate the same pop layout into a full-width PopupWindow anchored at the bottom of the given
 * view. Its rows start a recording screen, a photo picker or the system video gallery, each
 * through startActivityForResult, so results return to the calling activity's onActivityResult.
 * The challenge variant hides the photo-related rows and turns the album row into a video-gallery
 * entry. The context must be an Activity, because each picking row casts it.
 */
package com.valneto.lanbuff.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valneto.lanbuff.R;
import com.valneto.lanbuff.activity.LanShenJiaChiActivity;
import com.valneto.lanbuff.activity.VideoActivity;

import me.iwf.photopicker.PhotoPicker;

public class PopUtil {
    /**
     * requestCode is used for the recording screen and videoRequestCode for the gallery pick;
     * count caps how many photos the picker lets the user select.
     */
    public static void showPopWindow(final Context context, View view, final int requestCode, final int videoRequestCode, final int count) {
        //设置contentView
        View contentView = View.inflate(context, R.layout.pop, null);
        final PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the window receive key events, so the back key dismisses it.
        window.setFocusable(true);
        //设置点击外部，窗口消失
        window.setOutsideTouchable(true);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        window.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        LinearLayout videoLayout = (LinearLayout) contentView.findViewById(R.id.video_layout);
        TextView album = (TextView) contentView.findViewById(R.id.album_tv);
        TextView cancle = (TextView) contentView.findViewById(R.id.canel_tv);
        TextView videoAndPic = (TextView) contentView.findViewById(R.id.video_and_pic_tv);
        TextView video = (TextView) contentView.findViewById(R.id.video_tv);
        TextView god = (TextView) contentView.findViewById(R.id.god_tv);
        // The combined video-and-picture row is hidden whenever the "pic" preference is true; an
        // unset preference reads false, so the row shows by default.
        videoAndPic.setVisibility(SharePrefUtil.getBoolean("pic")?View.GONE:View.VISIBLE);
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("type", "video_and_pic");
                // The bundle carries type "video_and_pic", and the result returns to the caller
                // under requestCode.
                ActivityUtil.startActivityForResult((Activity) context, VideoActivity.class, bundle, requestCode);
            }
        });
        //相册
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                // The photo picker reports back under PhotoPicker.REQUEST_CODE, not requestCode,
                // so the caller handles that code separately. The camera shortcut and GIFs are
                // allowed, and previews are not.
                PhotoPicker.builder()
                        .setPhotoCount(count)
                        .setShowCamera(true)
                        .setShowGif(true)
                        .setPreviewEnabled(false)
                        .start((Activity) context, PhotoPicker.REQUEST_CODE);
            }
        });
        //视频
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                // ACTION_PICK on the external video collection lets the user choose an existing
                // video; the chosen item comes back under videoRequestCode.
                Intent i = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                ((Activity) context).startActivityForResult(i, videoRequestCode);
            }
        });
        //取消
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        god.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other rows, this one starts LanShenJiaChiActivity without dismissing
                // the popup.
                ActivityUtil.startActivity(context,LanShenJiaChiActivity.class);
            }
        });
    }

    /**
     * The same sheet for challenges; there is no photo-count argument because no row here opens
     * the photo picker.
     */
    public static void showChanllengePopWindow(final Context context, View view, final int requestCode, final int videoRequestCode) {
        //设置contentView
        View contentView = View.inflate(context, R.layout.pop, null);
        final PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        //设置点击外部，窗口消失
        window.setOutsideTouchable(true);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        window.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        LinearLayout videoLayout = (LinearLayout) contentView.findViewById(R.id.video_layout);
        TextView albumVideo = (TextView) contentView.findViewById(R.id.album_tv);
        TextView cancle = (TextView) contentView.findViewById(R.id.canel_tv);
        TextView videoAndPic = (TextView) contentView.findViewById(R.id.video_and_pic_tv);
        TextView video = (TextView) contentView.findViewById(R.id.video_tv);
        View line=contentView.findViewById(R.id.line);
        TextView god = (TextView) contentView.findViewById(R.id.god_tv);
        // Hides the divider, the separate video row and the combined row. This leaves the
        // recording row, the relabelled album row, the god row and cancel.
        line.setVisibility(View.GONE);
        video.setVisibility(View.GONE);
        albumVideo.setText("相册视频");
        videoAndPic.setVisibility(View.GONE);
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("type", "video");
                // Passes type "video" to VideoActivity here, where the post variant passes
                // "video_and_pic".
                ActivityUtil.startActivityForResult((Activity) context, VideoActivity.class, bundle, requestCode);
            }
        });
        //视频
        albumVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                // The album row, relabelled above, opens the gallery video picker rather than the
                // photo picker.
                Intent i = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                ((Activity) context).startActivityForResult(i, videoRequestCode);
            }
        });
        //取消
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        god.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity(context,LanShenJiaChiActivity.class);
            }
        });
    }
}
