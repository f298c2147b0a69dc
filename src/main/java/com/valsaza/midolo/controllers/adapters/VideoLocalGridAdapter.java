/*
 * Serves a grid of local VideoDto rows straight from the caller's list; ArrayAdapter's own storage
 * is left empty, and count and item lookups go to listVideo. getView inflates video_local_item_row
 * only when no view is recycled, keeps a VideoLocalGridItem in the view's tag, and rebinds it on
 * reuse. The event listener is only stored and returned here.
 */
package com.valsaza.midolo.controllers.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.valsaza.midolo.OnEventControlListener;
import com.valsaza.midolo.R;
import com.valsaza.midolo.models.dtos.VideoDto;

import java.util.List;

public class VideoLocalGridAdapter extends ArrayAdapter<VideoDto> {
    public List<VideoDto> listVideo;
    OnEventControlListener eventControlListener;
    Context mContext;

    public VideoLocalGridAdapter(Context context, List<VideoDto> items) {
        // Resource 0 is passed because getView inflates its own layout and never uses the
        // superclass's.
        super(context, 0);
        this.mContext = context;
        this.listVideo = items;

    }

    public int getCount() {
        return this.listVideo.size();
    }

    public VideoDto getItem(int position) {
        return this.listVideo.get(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        VideoDto videoDto = getItem(position);
        // instanceof is false for a null entry, so that position skips binding and returns
        // convertView as given.
        if (videoDto instanceof VideoDto) {
            VideoLocalGridItem item;
            if (convertView == null) {
                // Inflated with no parent, so the layout params of the row's root element are not
                // applied.
                convertView = LayoutInflater.from(this.mContext).inflate(R.layout
                        .video_local_item_row, null);
                item = new VideoLocalGridItem(this.mContext, convertView);
                // The tag carries the bound child views, so a recycled row skips the findViewById
                // lookups.
                convertView.setTag(item);
            } else {
                item = (VideoLocalGridItem) convertView.getTag();
            }
            item.setValues(videoDto, position, getCount());
        }
        return convertView;
    }

    public OnEventControlListener getEventControlListener() {
        return this.eventControlListener;
    }

    public void setEventControlListener(OnEventControlListener eventControlListener) {
        this.eventControlListener = eventControlListener;
    }
}
