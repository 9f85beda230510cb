/* Replacement for the NineGridImageView library (no registry serves it): up to nine images, three a row. */
package com.jaeger.ninegridimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Lays out at most nine adapter-made images in rows of three square cells, each (width − 8) / 3
 * pixels with a fixed 4-pixel gap, and hands a tapped image's index and the list to the adapter.
 */
public class NineGridImageView<T> extends ViewGroup {
    private NineGridImageViewAdapter<T> adapter;
    private List<T> data;
    private final int gap = 4;

    public NineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(NineGridImageViewAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void setImagesData(final List<T> list) {
        removeAllViews();
        data = list;
        for (int i = 0; i < Math.min(9, list.size()); i++) {
            final int index = i;
            final ImageView imageView = adapter.generateImageView(getContext());
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.onItemImageClick(getContext(), imageView, index, data);
                }
            });
            addView(imageView);
            adapter.onDisplayImage(getContext(), imageView, list.get(i));
        }
        requestLayout();
    }

    private int cell(int width) {
        return (width - 2 * gap) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int rows = (getChildCount() + 2) / 3;
        int size = cell(width);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, rows * size + Math.max(0, rows - 1) * gap);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int size = cell(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            int left = (i % 3) * (size + gap), top = (i / 3) * (size + gap);
            getChildAt(i).layout(left, top, left + size, top + size);
        }
    }
}
