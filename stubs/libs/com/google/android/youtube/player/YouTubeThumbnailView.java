package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the YouTube Android Player API, which no registry serves: an image view whose
 * initialize hands a thumbnail loader to the listener at once.
 */
public class YouTubeThumbnailView extends ImageView {

    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
    }

    public YouTubeThumbnailView(Context context) {
        super(context);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String developerKey, OnInitializedListener listener) {
        // Ignores the developer key and reports success at once, inside this call; the real view
        // first connects to the YouTube service and calls back later.
        listener.onInitializationSuccess(this, new Loader(this));
    }

    private static final class Loader implements YouTubeThumbnailLoader {
        private final YouTubeThumbnailView view;
        private String videoId;
        private OnThumbnailLoadedListener listener;

        Loader(YouTubeThumbnailView view) {
            this.view = view;
        }

        @Override
        public void setVideo(String videoId) {
            this.videoId = videoId;
            report();
        }

        @Override
        public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
            this.listener = listener;
            report();
        }

        private void report() {
            if (listener == null || videoId == null) return;
            // No image is fetched or set on the view.
            if (videoId.isEmpty()) listener.onThumbnailError(view, ErrorReason.INTERNAL_ERROR);
            else listener.onThumbnailLoaded(view, videoId);
        }

        @Override
        public void release() {
            listener = null;
        }
    }
}
