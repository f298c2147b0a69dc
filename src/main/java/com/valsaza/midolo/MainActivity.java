/*
 * Lists the signed-in user's videos in a RecyclerView, filling a shared list from VideoBS. The
 * first call to loadNextPage comes from onCreate, and later calls come from scrolling to the last
 * row. The loading and hasMore flags keep at most one request in flight and stop requests once a
 * page returns fewer than PAGE_SIZE items. The options menu opens records or settings, or signs
 * out by clearing saved user data and opening LoginActivity.
 */
package com.valsaza.midolo;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.valsaza.core.helpers.CallBackBlock;
import com.valsaza.core.helpers.IntentHelper;
import com.valsaza.core.utils.NSError;
import com.valsaza.core.utils.ToastMessageUtils;
import com.valsaza.midolo.controllers.activities.BaseActivity;
import com.valsaza.midolo.controllers.activities.ListRecordActivity;
import com.valsaza.midolo.controllers.activities.LoginActivity;
import com.valsaza.midolo.controllers.activities.SettingsActivity;
import com.valsaza.midolo.controllers.adapters.VideoAdapter;
import com.valsaza.midolo.models.ModelRequestType;
import com.valsaza.midolo.models.bos.objectBs.Video;
import com.valsaza.midolo.models.bos.responses.VideoMessageResponses;
import com.valsaza.midolo.models.business.LoginBS;
import com.valsaza.midolo.models.business.VideoBS;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's videos, a page at a time: the next page is asked for when the list is
 * scrolled to its end, until a page comes back short.
 */
public class MainActivity extends BaseActivity {
    /**
     * Sent as the page size, and also compared with each reply's length to decide whether another
     * page exists.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Passed to the adapter and appended to on each page, followed by notifyDataSetChanged.
     */
    private final List<Video> videos = new ArrayList<Video>();
    private VideoAdapter videoAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Counts the pages loaded so far; the request asks for page + 1, so the first call asks for
     * page 1.
     */
    private int page = 0;
    /**
     * True while a request is out, so scroll events during it don't start another.
     */
    private boolean loading = false;
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_videos);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        videoAdapter = new VideoAdapter(this, videos);
        recyclerView.setAdapter(videoAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Fires when the last visible row is the last item. With an empty list the bound
                // is -1, so any scroll qualifies.
                if (layoutManager.findLastVisibleItemPosition() >= videos.size() - 1) {
                    loadNextPage();
                }
            }
        });
        loadNextPage();
    }

    private void loadNextPage() {
        if (loading || !hasMore) {
            return;
        }
        // Set before the request starts so the scroll listener's calls return early until a reply
        // arrives.
        loading = true;
        VideoBS.getInstance(this).excuteInBackground(ModelRequestType.RequestType.VIDEO_REQUEST, new CallBackBlock() {
            @Override
            public void onSuccess(Object object) {
                // Cleared on both outcomes so a later scroll can ask again. page only advances on
                // success, so after a failure the same page is requested again.
                loading = false;
                VideoMessageResponses responses = (VideoMessageResponses) object;
                if (responses.getStatus() == 200 && responses.getData() != null) {
                    page++;
                    // A full page means more may follow: 10 items keeps hasMore true, while 7 sets
                    // it false and stops further requests.
                    hasMore = responses.getData().size() >= PAGE_SIZE;
                    videos.addAll(responses.getData());
                    videoAdapter.notifyDataSetChanged();
                } else {
                    // Any reply other than a 200 with data shows the server message and leaves
                    // page and hasMore unchanged.
                    ToastMessageUtils.showToastShort(MainActivity.this, responses.getMessage());
                }
            }

            @Override
            public void onError(NSError error) {
                loading = false;
                ToastMessageUtils.showToastShort(MainActivity.this, getString(R.string.toast_lost_network));
            }
        }, page + 1, PAGE_SIZE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_records:
                IntentHelper.startActivity(this, ListRecordActivity.class, null, false);
                return true;
            case R.id.action_settings:
                IntentHelper.startActivity(this, SettingsActivity.class, null, false);
                return true;
            case R.id.action_logout:
                // User data is cleared before LoginActivity starts, and finish true closes this
                // screen.
                LoginBS.getInstance(this).clearPreferenceUserData();
                IntentHelper.startActivity(this, LoginActivity.class, null, true);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
