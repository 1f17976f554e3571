package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API, which no registry serves: the result of a failed
 * initialization (the stand-in never fails).
 */
public enum YouTubeInitializationResult {
    SUCCESS,
    INTERNAL_ERROR
}
