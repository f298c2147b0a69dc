/*
 * Carries one server video: its _id, title, description, a numeric review status, and like and
 * view totals kept apart for fb and yt. It has getters only, with no setters or constructor, so
 * its values come from whatever fills the private fields directly.
 */
package com.valsaza.midolo.models.bos.objectBs;

/**
 * A video on the server, with its review status and its like and view counts.
 */
public class Video {
    private String _id;
    private String title;
    private String description;
    private long status;
    private long fbTotalLike;
    private long ytTotalLike;
    private long fbTotalView;
    private long ytTotalView;

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public long getStatus() {
        return status;
    }

    public long getFbTotalLike() {
        return fbTotalLike;
    }

    public long getYtTotalLike() {
        return ytTotalLike;
    }

    public long getFbTotalView() {
        return fbTotalView;
    }

    public long getYtTotalView() {
        return ytTotalView;
    }
}
