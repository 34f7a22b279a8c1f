package com.zt.player;

/**
 * Stand-in for the video player (a device-like host that is not in this project). No video plays
 * here, so none is ever full screen and Back is never taken.
 */
public class IjkVideoPlayerManager {
    private static final IjkVideoPlayerManager instance = new IjkVideoPlayerManager();

    public static IjkVideoPlayerManager getInstance() {
        return instance;
    }

    public boolean onBackKeyPressed() {
        return false;
    }
}
