/* Part of the IndexLib replacement: draws each letter group's title above its first row. */
package com.mcxtzhang.indexlib.suspension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.util.List;

public class SuspensionDecoration extends RecyclerView.ItemDecoration {
    private List<? extends BaseIndexPinyinBean> mDatas;
    private final int titleHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SuspensionDecoration(Context context, List<? extends BaseIndexPinyinBean> datas) {
        mDatas = datas;
        titleHeight = (int) (24 * context.getResources().getDisplayMetrics().density);
        paint.setTextSize(titleHeight * 0.6f);
    }

    public SuspensionDecoration setmDatas(List<? extends BaseIndexPinyinBean> datas) {
        mDatas = datas;
        return this;
    }

    private boolean startsGroup(int position) {
        return position == 0 || !mDatas.get(position).getSuspensionTag().equals(mDatas.get(position - 1).getSuspensionTag());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position >= 0 && position < mDatas.size() && startsGroup(position)) {
            outRect.set(0, titleHeight, 0, 0);
        }
    }

    /**
     * There is no onDrawOver in this stub, so the current group's title does not stay pinned at
     * the top while scrolling, as it does in the library's decoration.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position >= 0 && position < mDatas.size() && startsGroup(position)) {
                paint.setColor(Color.LTGRAY);
                c.drawRect(parent.getPaddingLeft(), child.getTop() - titleHeight, parent.getWidth(), child.getTop(), paint);
                paint.setColor(Color.DKGRAY);
                c.drawText(mDatas.get(position).getSuspensionTag(), parent.getPaddingLeft() + 16, child.getTop() - titleHeight / 4f, paint);
            }
        }
    }
}
