/*
 * Shows YouTube video thumbnails in a RecyclerView, one per VideosInfo. Each bind starts
 * asynchronous initialization of the row's thumbnail view. On success, the loader is stored for
 * that view in mThumbnailViewToLoaderMap, given the video id parsed from the item's URL, and any
 * earlier loader for the same view is released. A position tag on the view guards against a row
 * that is rebound before initialization finishes. releaseLoaders releases every stored loader, and
 * taps on a row go to the Onclick listener.
 */
package in.velbeno.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

import in.velbeno.Models.VideosInfo;
import in.velbeno.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoAdapter1 extends RecyclerView.Adapter<VideoAdapter1.VideoInfoHolder>
{
    private Context ctx;
    private ArrayList<VideosInfo> videos;
    private Onclick listner;
    /**
     * Holds one loader per thumbnail view; a newer loader replaces and releases the older one.
     */
    private Map<View, YouTubeThumbnailLoader> mThumbnailViewToLoaderMap;
    public VideoAdapter1(Context context, ArrayList<VideosInfo> videoList)
    {
        ctx = context;
        videos = videoList;
       mThumbnailViewToLoaderMap = new HashMap<>();
    }
    public interface Onclick
    {
        public void onclick(View v, int position);
    }

    public void setListner(Onclick listner)
    {
        this.listner = listner;
    }
    @Override
    public VideoInfoHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_row_item, viewGroup, false);
        VideoInfoHolder viewHolder = new VideoInfoHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final VideoInfoHolder holder, final int position)
    {
        YouTubeThumbnailLoader.OnThumbnailLoadedListener onThumbnailLoadedListener = new YouTubeThumbnailLoader.OnThumbnailLoadedListener()
        {
            @Override
            public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView, String s)
            {
                // The thumbnail view is made visible only once an image has arrived.
                youTubeThumbnailView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason)
            {

            }
        };
        // Records which position this view is now bound to; the initialization callback compares
        // its own position against this tag.
        holder.youTubeThumbnailView.setTag(R.id.youtubethumbnailview, position);
        holder.youTubeThumbnailView.initialize("YOUR_YOUTUBE_API_KEY", new YouTubeThumbnailView.OnInitializedListener()
        {
            @Override
            public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader youTubeThumbnailLoader)
            {
                // If the view was rebound while it was initializing, the tag no longer matches, so
                // this loader is released instead of loading the wrong video. For example, a view
                // bound for 3 and then reused for 9 sees tag 9 in the callback for 3, and that
                // callback returns.
                if (!Integer.valueOf(position).equals(youTubeThumbnailView.getTag(R.id.youtubethumbnailview)))
                {
                    youTubeThumbnailLoader.release();
                    return;
                }
                try
                {
                    // put returns the loader stored earlier for this view, which is released after
                    // the new one is set up; the identity check avoids releasing the loader that
                    // was just stored.
                    YouTubeThumbnailLoader previousLoader = mThumbnailViewToLoaderMap.put(youTubeThumbnailView, youTubeThumbnailLoader);
                    youTubeThumbnailLoader.setVideo(getYoutubeId(videos.get(position).videos_url));
                    youTubeThumbnailLoader.setOnThumbnailLoadedListener(onThumbnailLoadedListener);
                    if (previousLoader != null && previousLoader != youTubeThumbnailLoader)
                    {
                        previousLoader.release();
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult)
            {
            }
        });
        holder.baseLay.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (listner != null)
                {
                    // Passes the position captured when this row was bound.
                    listner.onclick(v, position);
                }
            }
        });

    }

    @Override
    public int getItemCount()
    {
        return videos.size();
    }

    public class VideoInfoHolder extends RecyclerView.ViewHolder
    {
        YouTubeThumbnailView youTubeThumbnailView;
        protected RelativeLayout baseLay;

        public VideoInfoHolder(View itemLayoutView)
        {
            super(itemLayoutView);
            baseLay = (RelativeLayout)itemLayoutView.findViewById(R.id.baseLay);
            youTubeThumbnailView = (YouTubeThumbnailView)itemLayoutView.findViewById(R.id.youtubethumbnailview);
        }
    }

    // Extracts the video id from watch?v=, /videos/ or embed/ style URLs
    public String getYoutubeId(String str)
    {
        // The lookbehind matches text after "watch?v=", "/videos/" or "embed/", and the match
        // stops at '#', '&' or '?'; "…watch?v=abc123&t=5" yields "abc123".
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(str);

        if (matcher.find())
        {
            return matcher.group();
        }
        else
        {
            // With no match, the empty string is returned, and that is what setVideo receives.
            return "";
        }
    }
    public void releaseLoaders()
    {
        if (mThumbnailViewToLoaderMap != null)
        {
            // Releases each loader currently held in the map.
            for (YouTubeThumbnailLoader loader : mThumbnailViewToLoaderMap.values())
            {
                loader.release();
            }
        }
    }
}
