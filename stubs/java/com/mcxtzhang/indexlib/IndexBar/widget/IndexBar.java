/*
 * Part of the IndexLib replacement: a column of the letters of the list; touching a letter shows
 * it in the hint view and scrolls the list to that letter's first row.
 */
package com.mcxtzhang.indexlib.IndexBar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IndexBar extends View {
    private static final String[] ALL = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private static final List<String> ALL_ORDER = Arrays.asList(ALL);
    private final List<String> indexes = new ArrayList<>();
    private List<? extends BaseIndexPinyinBean> sourceDatas = new ArrayList<>();
    private TextView pressedShowTextView;
    private boolean needRealIndex;
    private LinearLayoutManager layoutManager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * This stub reads none of the layout attributes, whereas the library's IndexBar takes the
     * index text size and the pressed background from them.
     */
    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        for (String s : ALL) {
            indexes.add(s);
        }
    }

    public IndexBar setmPressedShowTextView(TextView textView) {
        pressedShowTextView = textView;
        return this;
    }

    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        this.needRealIndex = needRealIndex;
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager manager) {
        layoutManager = manager;
        return this;
    }

    /** Sorts the list by its letters, "#" last, so that each letter's rows stand together. */
    public IndexBar setmSourceDatas(List<? extends BaseIndexPinyinBean> datas) {
        // This stub orders rows by letter only, and the stable sort keeps their given order within
        // a letter, whereas the library orders them by full pinyin.
        Collections.sort(datas, new Comparator<BaseIndexPinyinBean>() {
            @Override
            public int compare(BaseIndexPinyinBean a, BaseIndexPinyinBean b) {
                return ALL_ORDER.indexOf(a.getSuspensionTag()) - ALL_ORDER.indexOf(b.getSuspensionTag());
            }
        });
        sourceDatas = datas;
        if (needRealIndex) {
            indexes.clear();
            for (BaseIndexPinyinBean bean : datas) {
                if (!indexes.contains(bean.getSuspensionTag())) {
                    indexes.add(bean.getSuspensionTag());
                }
            }
        }
        return this;
    }

    /** Shows the letter and moves the list to its first row. */
    public void selectIndex(String index) {
        if (pressedShowTextView != null) {
            pressedShowTextView.setVisibility(VISIBLE);
            pressedShowTextView.setText(index);
        }
        for (int i = 0; i < sourceDatas.size(); i++) {
            if (index.equals(sourceDatas.get(i).getSuspensionTag())) {
                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(i, 0);
                }
                return;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (pressedShowTextView != null) {
                pressedShowTextView.setVisibility(GONE);
            }
            return true;
        }
        int i = (int) (event.getY() / Math.max(1, getHeight()) * indexes.size());
        selectIndex(indexes.get(Math.max(0, Math.min(indexes.size() - 1, i))));
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight() / (float) Math.max(1, indexes.size());
        for (int i = 0; i < indexes.size(); i++) {
            canvas.drawText(indexes.get(i), (getWidth() - paint.measureText(indexes.get(i))) / 2, h * (i + 0.8f), paint);
        }
    }
}
