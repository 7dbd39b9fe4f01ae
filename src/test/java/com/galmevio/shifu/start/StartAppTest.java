package com.galmevio.shifu.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galmevio.shifu.R;
import com.galmevio.shifu.Singleton.ProductListSingleton;
import com.galmevio.shifu.view.activity.impl.AppBlockedActivity;
import com.galmevio.shifu.view.activity.impl.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import replacements.Replacements;

/**
 * Starts the app as the launcher does, on the demo brand's data (or the brand's file the start
 * command names). start() is also the README's
 * start command: it prints what the screen shows after the splash.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    /** The demo brand's file the start command names (-Dfirebase.data=<file>); empty: the demo brand. */
    private static final String BRAND = System.getProperty("start.brand", "");

    @Test
    public void start() throws Exception {
        MainActivity activity = launch(null);
        waitFor(() -> activity.findViewById(R.id.nav_bar_group).getVisibility() == View.VISIBLE);

        assertTrue(((CheckBox) activity.findViewById(R.id.ivMenu)).isChecked());
        assertTrue(!BRAND.isEmpty() || ProductListSingleton.getInstance().getCategoriesList().stream().anyMatch(c -> c.getCategoryName().equals("Rolls")));
        StringBuilder screen = new StringBuilder();
        print(activity.getWindow().getDecorView(), screen);
        System.out.print(screen);
    }

    @Test
    public void theKillSwitchOpensTheBlockedScreen() throws Exception {
        MainActivity activity = launch("{\"android\": \"1.3\", \"blockApp\": true}");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(AppBlockedActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOlderVersionIsAskedToUpdate() throws Exception {
        launch("{\"android\": \"1.4\", \"descriptionAndroid\": \"Pay by card\"}");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().endsWith("Pay by card"));
    }

    /**
     * Starts MainActivity from the launcher intent on the demo data, or on the brand file that the
     * start command names with -Dfirebase.data (the pom hands it on as start.brand), its
     * updateControl replaced if given.
     */
    private static MainActivity launch(String updateControl) throws Exception {
        JsonObject data;
        try (InputStreamReader in = new InputStreamReader(updateControl == null && !BRAND.isEmpty()
                ? new java.io.FileInputStream(BRAND) : StartAppTest.class.getResourceAsStream("/firebase-data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        if (updateControl != null) data.add("updateControl", JsonParser.parseString(updateControl));
        File file = File.createTempFile("firebase", ".json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.data", file.getPath());
        Replacements.start();

        // Android starts the manifest's content providers before the first activity; Robolectric
        // leaves that to the test.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The visible texts with their view ids, in screen order. */
    private static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            out.append(id).append(": ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
