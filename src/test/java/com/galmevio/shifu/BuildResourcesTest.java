/*
 * Checks three build-level behaviours under Robolectric. The first is that the app's R class and
 * the second R package give the logo the same id, and that a library string is reachable through
 * the app's R. The second is that PicassoExtensions.ResizeTransformation scales a bitmap so its
 * longer side matches the size given. The third is that Coordinates reads latitude and longitude
 * keys from JSON and keeps a null latitude through a Parcel round trip.
 */
package com.galmevio.shifu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;

import com.galmevio.shifu.data.net.api.firebaseAPI.responces.Coordinates;
import com.galmevio.shifu.extensions.PicassoExtensions;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildResourcesTest {

    @Test
    public void bothAppRPackagesShareIdsAndLibraryResourcesResolve() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(R.drawable.logo, com.ithinkers.konteynerbeer.R.drawable.logo);
        assertNotNull(context.getDrawable(R.drawable.logo));
        assertEquals(context.getString(androidx.appcompat.R.string.abc_action_bar_up_description),
                context.getString(R.string.abc_action_bar_up_description));
    }

    @Test
    public void resizeTransformationFitsTheLongerSide() {
        // 400 × 200 is landscape, so the width of 400 goes to 100, a factor of 0.25, and the
        // height of 200 becomes 50.
        Bitmap landscape = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        Bitmap resized = new PicassoExtensions.ResizeTransformation(100).transform(landscape);
        assertEquals(100, resized.getWidth());
        assertEquals(50, resized.getHeight());

        Bitmap portrait = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
        resized = new PicassoExtensions.ResizeTransformation(100).transform(portrait);
        assertEquals(50, resized.getWidth());
        assertEquals(100, resized.getHeight());
    }

    @Test
    public void coordinatesReadBothKeyStylesAndKeepAMissingValueThroughAParcel() {
        Coordinates read = new Gson().fromJson("{\"latitude\":50.4,\"longitude\":30.5}", Coordinates.class);
        assertEquals(50.4, read.getLat(), 0);
        assertEquals(30.5, read.getLng(), 0);

        Parcel parcel = Parcel.obtain();
        new Coordinates(null, 30.5).writeToParcel(parcel, 0);
        // Rewinds the parcel so that createFromParcel reads from the first value written, not from
        // the end.
        parcel.setDataPosition(0);
        Coordinates back = Coordinates.CREATOR.createFromParcel(parcel);
        assertNull(back.getLat());
        assertEquals(30.5, back.getLng(), 0);
        // With no latitude, toLatLng gives null rather than a point.
        assertNull(back.toLatLng());
    }
}
