/*
 * Supplies one banner page. createView builds a centre-cropped ImageView, and UpdateUI loads the
 * given ad's image URL into it with Picasso.
 */
package com.valneto.lanbuff.bean;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.squareup.picasso.Picasso;

/**
 * 轮播图的一页：加载广告图片
 */
public class NetworkImageHolderView implements Holder<ADInfo> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, ADInfo data) {
        // Uses the view made by createView, so createView must run first.
        Picasso.with(context).load(data.getUrl()).into(imageView);
    }
}
