/*
 * Lists MusicBean rows, each with a title and an icon chosen by its state: 0 shows a download
 * icon, 1 a downloaded icon, 2 a tick. Tapping the icon in state 0 downloads the song and moves it
 * to 1; tapping in state 1 makes it the only row in state 2 and passes its id and name to the
 * hosting VideoAddMusicActivity. Every state change is followed by notifyDataSetChanged so all
 * visible rows rebind.
 */
package com.valneto.lanbuff.activity;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valneto.lanbuff.R;
import com.valneto.lanbuff.bean.MusicBean;
import com.valneto.lanbuff.utils.DownloadUtil;
import com.valneto.lanbuff.utils.LogUtil;
import com.valneto.lanbuff.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ItemHunruMusicAdapter<T> extends BaseAdapter {
    private Handler handle;
    private Context context;
    /**
     * The constructor replaces this list with the caller's own, so changes the caller makes to it
     * show up on the next refresh.
     */
    private List<T> objects = new ArrayList<T>();
    private LayoutInflater layoutInflater;

    public ItemHunruMusicAdapter(Context context, List<T> objects) {
        this.context = context;
        this.objects = objects;
        layoutInflater = LayoutInflater.from(context);
        // Bound to the Looper of the thread building the adapter; download callbacks post through
        // it so bean and list updates run there.
        handle = new Handler();
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public T getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // Rows are recycled; the ViewHolder stored as the tag saves repeated view lookups.
            convertView = layoutInflater.inflate(R.layout.item_hunru_music, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews((T) getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(final T object, final ViewHolder holder) {
        // Items must be MusicBean even though the adapter is generic, or this cast fails.
        final MusicBean bean = (MusicBean) object;
        holder.musicTitleTv.setText(bean.getMusicName());
        if (bean.getState() == 0) {
            holder.state.setImageResource(R.mipmap.hunru_xiazai);
        } else if (bean.getState() == 1) {
            holder.state.setImageResource(R.mipmap.hunru_yixiazai);
        } else if (bean.getState() == 2) {
            holder.state.setImageResource(R.mipmap.hunru_duihao);
        }

        // The listener is set again on every bind so it captures the bean now shown in this
        // recycled row.
        holder.state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (bean.getState() == 0) {//没有下载过

                    ToastUtil.shortToast(context, "正在下载请稍后...");

                    // Saves to the lanbuff_music folder as musicId.mp3; the state stays 0 until
                    // success, so a failed download can be retried by tapping again.
                    DownloadUtil.get().download(bean.getMusicUrl(), "lanbuff_music", bean.getMusicId() + ".mp3", new DownloadUtil.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess() {
                            LogUtil.d("jjjm", "onDownloadSuccess");
                            handle.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.shortToast(context, "下载完成");
                                    bean.setState(1);
                                    // the row may show another song by now: rebind the rows
                                    notifyDataSetChanged();
                                }
                            });
                        }

                        @Override
                        public void onDownloading(int progress) {
                        }

                        @Override
                        public void onDownloadFailed() {
                        }
                    });
                } else if (bean.getState() == 1) {
                    //下载完成选择音乐，设置状态为2
                    bean.setState(2);
                    // Demotes every other selected row to 1, so after the loop only this bean is
                    // in state 2; rows in state 0 are left alone.
                    for (T t : objects) {
                        MusicBean o = (MusicBean) t;
                        if (o == bean) {

                        } else {
                            if (o.getState() == 2) {
                                o.setState(1);
                            }
                        }
                    }
                    notifyDataSetChanged();
                    // The adapter must be created with a VideoAddMusicActivity as its context, or
                    // this cast throws.
                    VideoAddMusicActivity videoAddMusicActivity = (VideoAddMusicActivity) context;
                    videoAddMusicActivity.setSelectMusic(bean.getMusicId(), bean.getMusicName());
                } else if (bean.getState() == 2) {
                }
            }
        });
    }

    protected class ViewHolder {
        private TextView musicTitleTv;
        private ImageView state;

        public ViewHolder(View view) {
            musicTitleTv = (TextView) view.findViewById(R.id.music_title_tv);
            state = (ImageView) view.findViewById(R.id.state);
        }
    }
}
