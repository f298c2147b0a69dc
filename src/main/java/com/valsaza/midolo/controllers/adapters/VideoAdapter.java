/*
 * Shows a list of Video objects as cards in a RecyclerView. Each bind fills the title, description
 * and status, loads the thumbnail by video id with Glide, and shows summed like and view counts.
 * Tapping the thumbnail or the play button opens ViewVideoActivity for that video. The adapter
 * keeps the caller's list reference, not a copy.
 */
package com.valsaza.midolo.controllers.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valsaza.midolo.R;
import com.valsaza.midolo.controllers.activities.ViewVideoActivity;
import com.valsaza.midolo.globaldefine.GlobalDefine;
import com.valsaza.midolo.media.AppUtils;
import com.valsaza.midolo.models.bos.objectBs.Video;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoCardViewHolder> {

    private final List<Video> resources;
    private final Context context;

    public VideoAdapter(Context context, List<Video> resources) {
        this.context = context;
        this.resources = resources;
    }

    @Override
    public VideoCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed for layout params, with attachToRoot false because RecyclerView
        // attaches the item itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_card, parent, false);
        return new VideoCardViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final VideoCardViewHolder holder, int position) {
        final Video video = resources.get(position);
        holder.title.setText(video.getTitle());
        holder.description.setText(video.getDescription());
        holder.status.setText(context.getString(R.string.video_status) + AppUtils.getVideoStatus(context, video.getStatus()));

        // With no id no thumbnail is requested; a recycled card drops its earlier load and shows
        // no_thumbnail.
        if (video.get_id() != null) {
            Glide.with(context)
                    .load(GlobalDefine.VIDEO_THUMBNAIL_URI + video.get_id())
                    .thumbnail(0.5f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(R.mipmap.no_thumbnail)
                    .error(R.mipmap.no_thumbnail)
                    .into(holder.thumbnail);
        } else {
            Glide.clear(holder.thumbnail);
            holder.thumbnail.setImageResource(R.mipmap.no_thumbnail);
        }

        // Both listeners are set again on every bind, so a recycled card opens its current video
        // rather than the one it held before.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewVideo(holder.videoPlayButton, video);
            }
        });

        holder.videoPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewVideo(holder.videoPlayButton, video);
            }
        });
        // Facebook and YouTube likes are summed; for example, 3 and 4 give "7 likes".
        holder.totalLike.setText((video.getFbTotalLike() + video.getYtTotalLike()) + " likes");
        // The totalComment view shows the summed Facebook and YouTube view counts.
        holder.totalComment.setText((video.getFbTotalView() + video.getYtTotalView()) + " views");
    }

    private void viewVideo(View view, Video video) {
        Intent intent = new Intent(context, ViewVideoActivity.class);
        // The "url" extra carries the video id.
        intent.putExtra("url", video.get_id());
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no card is bound.
        return (null != resources ? resources.size() : 0);
    }
}
