/*
 * Fills one local-video grid row from a VideoDto: its thumbnail, status, record date, file sizes
 * and duration. The RelativeLayout passed in is the row that gets filled; this object's own layout
 * is never shown. Child views are looked up once when it is built, and setValues is called on
 * every bind.
 */
package com.valsaza.midolo.controllers.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsaza.midolo.R;
import com.valsaza.midolo.models.dtos.VideoDto;

import java.text.SimpleDateFormat;

public class VideoLocalGridItem extends RelativeLayout implements View.OnClickListener {
    private RelativeLayout rlRoot;
    private ImageView ivThumb;
    private TextView tvInfo, tvCreateAt, tvStatus, tvInfo2;
    private Context mContext;

    public VideoLocalGridItem(Context context, View view) {
        super(context);
        // The row's root view must be a RelativeLayout, or this cast throws.
        this.rlRoot = (RelativeLayout) view;
        initLayout();
        // Set after initLayout, which does not need it; setValues does.
        this.mContext = context;
    }

    private void initLayout() {
        this.ivThumb = (ImageView) this.rlRoot.findViewById(R.id.video_thumbnail);
        this.tvStatus = (TextView) this.rlRoot.findViewById(R.id.video_status);
        this.tvCreateAt = (TextView) this.rlRoot.findViewById(R.id.video_createAt);
        this.tvInfo = (TextView) this.rlRoot.findViewById(R.id.video_info);
        this.tvInfo2 = (TextView) this.rlRoot.findViewById(R.id.video_info2);
    }

    public void setValues(VideoDto videoModel, int position, int countSize) {
        if (videoModel != null) {
            // With no thumbnail path a recycled row goes back to no_thumbnail.
            if (videoModel.getThumbPath() != null && !videoModel.getThumbPath().isEmpty()) {
                // Decoded synchronously on each bind; if the file cannot be decoded, the null
                // bitmap leaves the image empty.
                ivThumb.setImageBitmap(BitmapFactory.decodeFile(videoModel.getThumbPath()));
            } else {
                ivThumb.setImageResource(R.mipmap.no_thumbnail);
            }

            // Status 1 shows one state string and every other value shows the other.
            tvStatus.setText(videoModel.getStatus() == 1 ? mContext.getString(R.string.offline_vide_state_1) : mContext.getString(R.string.offline_video_state_0));
            if (videoModel.getCreateAt() != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                this.tvCreateAt.setText(mContext.getString(R.string.record_date) + sdf.format(videoModel.getCreateAt()));
            } else {
                // Cleared so a recycled row does not keep an older date.
                this.tvCreateAt.setText("");
            }
            // Bytes are shown in MB with at most two decimals, and trailing zeros dropped:
            // 3,000,000 / 1,048,576 = 2.861, times 100 is 286.1, which rounds to 286 and gives
            // "2.86MB".
            this.tvInfo.setText(mContext.getString(R.string.file_size_title) + Math.round(videoModel.getFileSize() / 1048576.0f * 100.0f) / 100.0 + "MB");
            // The compressed size is added in parentheses only when it is positive.
            if (videoModel.getCompressedFileSize() > 0) {
                this.tvInfo.setText(tvInfo.getText() + " (" + mContext.getString(R.string.compressed_title) + Math.round(videoModel.getCompressedFileSize() / 1048576.0f * 100.0f) / 100.0 + "MB)");
            }
            // The duration is in milliseconds: 125,500 ms gives minute 2 and second 5500 / 1000 =
            // 5, shown as "02:05".
            int minute = (int) videoModel.getDuration() / (60 * 1000);
            int second = (int) videoModel.getDuration() % (60 * 1000) / 1000;
            this.tvInfo2.setText(mContext.getString(R.string.duration_title) + (minute < 10 ? "0" + minute : minute) + ":" + (second < 10 ? "0" + second : second));
        }
    }

    public void onClick(View arg0) {
    }
}
