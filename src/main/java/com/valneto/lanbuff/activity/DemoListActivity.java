/*
 * Reads the file names in initData into mClips. mClips backs the list adapter and turns a tapped
 * row position back into a file.
 */
package com.valneto.lanbuff.activity;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.valneto.lanbuff.BaseActivity;
import com.valneto.lanbuff.Constant;
import com.valneto.lanbuff.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 剪切模式录下的进球片段：列出 Constant.JIANQIE_PATH 里的视频，点一个播放
 */
public class DemoListActivity extends BaseActivity {
    private ListView mListView;
    private VideoView mVideoView;
    private TextView mEmptyTv;
    /**
     * Holds bare names, not paths. The full path is JIANQIE_PATH plus the name, so the constant
     * must end with a separator.
     */
    private final List<String> mClips = new ArrayList<>();

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_demo_list);
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {
        mListView = (ListView) findViewById(R.id.list);
        mVideoView = (VideoView) findViewById(R.id.videoview);
        mEmptyTv = (TextView) findViewById(R.id.empty_tv);
    }

    @Override
    public void initData() {
        // list() returns null when the directory is missing or unreadable; the list is then empty
        // and the empty text shows.
        String[] names = new File(Constant.JIANQIE_PATH).list();
        if (names != null) {
            // Sorting gives a stable name order. The suffix test is case-sensitive, so a file
            // ending in .MP4 is left out.
            Arrays.sort(names);
            for (String name : names) {
                if (name.endsWith(".mp4")) {
                    mClips.add(name);
                }
            }
        }
        mEmptyTv.setVisibility(mClips.isEmpty() ? View.VISIBLE : View.GONE);
        mListView.setAdapter(new ArrayAdapter<>(this, R.layout.demo_item, R.id.clip_name_tv, mClips));
    }

    @Override
    public void initAction() {
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mVideoView.setVisibility(View.VISIBLE);
                // Each tap replaces the video source and plays the chosen clip from its start in
                // the same view.
                mVideoView.setVideoURI(Uri.fromFile(new File(Constant.JIANQIE_PATH + mClips.get(position))));
                mVideoView.start();
            }
        });
    }
}
