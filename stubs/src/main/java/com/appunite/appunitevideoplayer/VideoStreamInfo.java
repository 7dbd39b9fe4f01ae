/*
 * Stand-in for appunite's video player (the registry does not serve it): a video stream's title
 * and address, as the brand's settings list them.
 */
package com.appunite.appunitevideoplayer;

public class VideoStreamInfo {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
