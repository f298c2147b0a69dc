/*
 * Shows locally stored videos in a grid, loaded from VideoDao. Tapping a video puts it and its
 * file into GlobalApp statics and opens ViewVideoActivity. On resume, the list reloads only when
 * GlobalApp.s_refresh is set, and the current-recorder globals are cleared. The adapter is bound
 * once to listVideoDto, which is cleared and refilled in place on each load.
 */
package com.valsaza.midolo.controllers.activities;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.valsaza.core.helpers.IntentHelper;
import com.valsaza.midolo.R;
import com.valsaza.midolo.controllers.adapters.VideoLocalGridAdapter;
import com.valsaza.midolo.globaldefine.GlobalApp;
import com.valsaza.midolo.models.daos.VideoDao;
import com.valsaza.midolo.models.dtos.VideoDto;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ListRecordActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        View.OnTouchListener {
    private final String TAG = "ListRecordActivity";
    private GridView gridVideo;
    /**
     * The same list instance is held by the adapter, so it must be refilled rather than replaced.
     */
    private List<VideoDto> listVideoDto;
    private VideoLocalGridAdapter videoLocalGridAdapter;
    private TextView tvNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initLayout, because findViewById needs the inflated views.
        setContentView(R.layout.activity_list_record);
        initLayout();
        fillData();
    }

    private void initLayout() {
        gridVideo = (GridView) findViewById(R.id.gridVideo);
        gridVideo.setOnItemClickListener(this);
        gridVideo.setOnTouchListener(this);
        listVideoDto = new ArrayList<VideoDto>();
        videoLocalGridAdapter = new VideoLocalGridAdapter(this, listVideoDto);
        videoLocalGridAdapter.setEventControlListener(this);
        gridVideo.setAdapter(videoLocalGridAdapter);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
    }

    private void fillData() {
        try {
            List<VideoDto> dtos = VideoDao.getInstance().getListVideo();
            listVideoDto.clear();
            listVideoDto.addAll(dtos);
            videoLocalGridAdapter.notifyDataSetChanged();

            // An empty query result shows the no-data text instead of a blank grid.
            if (dtos != null && !dtos.isEmpty()) {
                tvNoData.setVisibility(View.GONE);
            } else {
                tvNoData.setVisibility(View.VISIBLE);
            }

        } catch (SQLException e) {
            // If the query fails, only the stack trace is printed, and the grid keeps its previous
            // contents.
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        VideoDto vdto = listVideoDto.get(position);

        // The selection is passed to the next screen through GlobalApp statics, not through the
        // intent.
        GlobalApp.currentRecorder = vdto;
        GlobalApp.currentRecorderFile = new File(vdto.getLocalPath());
        IntentHelper.startActivity(ListRecordActivity.this,
                ViewVideoActivity.class, null, false);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the grid handle touches normally, including item clicks.
        return false;
    }

    @Override
    public void onResume() {
        if (GlobalApp.s_refresh) {
            // The flag is reset before reloading, so each time it is set causes one reload.
            GlobalApp.s_refresh = false;
            fillData();
        }

        // Clears the selection when returning to this screen.
        GlobalApp.currentRecorderFile = null;
        GlobalApp.currentRecorder = null;
        super.onResume();
    }
}
