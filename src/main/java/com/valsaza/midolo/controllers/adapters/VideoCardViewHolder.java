/*
 * Holds the views of one inflated video_card, looked up once, so VideoAdapter can refill them on
 * every bind without searching the layout again. The fields are public because the adapter writes
 * to them directly.
 */
package com.valsaza.midolo.controllers.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsaza.midolo.R;

final class VideoCardViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView description;
    public TextView status;
    public TextView totalLike;
    public TextView totalComment;
    public ImageView thumbnail;
    public ImageView videoPlayButton;


    /**
     * Each lookup returns null if the inflated layout lacks that id.
     */
    public VideoCardViewHolder(View view) {
        super(view);
        title = (TextView) view.findViewById(R.id.video_title);
        thumbnail = (ImageView) view.findViewById(R.id.video_thumbnail);
        videoPlayButton = (ImageView) view.findViewById(R.id.video_PlayButton);
        description = (TextView) view.findViewById(R.id.video_description);
        status = (TextView) view.findViewById(R.id.video_status);
        totalLike = (TextView) view.findViewById(R.id.video_totalLike);
        totalComment = (TextView) view.findViewById(R.id.video_totalComment);
    }
}
