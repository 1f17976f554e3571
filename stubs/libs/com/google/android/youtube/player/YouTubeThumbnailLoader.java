package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API, which no registry serves: loads the thumbnail of
 * one video into its view. Without the YouTube service the view keeps its own placeholder image;
 * the listener hears of a video id as loaded and of an empty id as an error.
 */
public interface YouTubeThumbnailLoader {

    enum ErrorReason {
        INTERNAL_ERROR
    }

    interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason errorReason);
    }

    void setVideo(String videoId);

    void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener);

    void release();
}
