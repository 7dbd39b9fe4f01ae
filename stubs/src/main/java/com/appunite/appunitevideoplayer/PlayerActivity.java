/*
 * Stand-in for appunite's video player (the registry does not serve it): the stream opens in
 * whatever app views its address.
 */
package com.appunite.appunitevideoplayer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class PlayerActivity {
    private PlayerActivity() {
    }

    public static Intent newIntent(Context context, VideoStreamInfo info) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl()));
    }
}
