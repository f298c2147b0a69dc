package com.valsaza.midolo.models.bos.responses;

import com.valsaza.midolo.models.bos.objectBs.Video;

import java.util.List;

/**
 * The server's reply to a video search or upload: a status (200 on success), a message, and the
 * videos.
 */
public class VideoMessageResponses {
    private int status;
    private String message;
    private List<Video> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Video> getData() {
        return data;
    }
}
