package com.galmevio.shifu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galmevio.shifu.view.activity.impl.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;

import replacements.Replacements;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Starts the app from the launcher on the demo brand's data, changed as a test needs. */
public final class AppStart {
    private AppStart() {
    }

    /** The demo brand's data with the change applied, as the Firebase stand-in's data from now on. */
    public static void demoData(Consumer<JsonObject> change) throws Exception {
        demoData("/firebase-data.json", change);
    }

    /** A demo brand's data (a resource of stubs) with the change applied, as the Firebase stand-in's data from now on. */
    public static void demoData(String resource, Consumer<JsonObject> change) throws Exception {
        JsonObject data;
        try (InputStreamReader in = new InputStreamReader(
                AppStart.class.getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        change.accept(data);
        File file = File.createTempFile("firebase", ".json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.data", file.getPath());
    }

    /** The demo brand's first brand, to change its settings. */
    public static JsonObject brand(JsonObject data) {
        return data.getAsJsonObject("settings").getAsJsonArray("city").get(0).getAsJsonObject()
                .getAsJsonArray("brands").get(0).getAsJsonObject();
    }

    /** MainActivity from the launcher intent (with the extras given), not yet waited for. */
    public static ActivityController<MainActivity> launcher(Intent extras) {
        // Android starts the manifest's content providers before the first activity; Robolectric
        // leaves that to the test.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Replacements.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (extras != null) launcher.putExtras(extras);
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    /** Starts the app on the changed demo data and waits for the tab bar. */
    public static MainActivity launch(Consumer<JsonObject> change) throws Exception {
        return launch("/firebase-data.json", change);
    }

    /** Starts the app on a demo brand's changed data and waits for the tab bar. */
    public static MainActivity launch(String resource, Consumer<JsonObject> change) throws Exception {
        demoData(resource, change);
        MainActivity activity = launcher(null).get();
        waitFor(() -> activity.findViewById(R.id.nav_bar_group).getVisibility() == View.VISIBLE);
        return activity;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
