/*
 * Robolectric tests that start the app from the launcher on the demo data, open the settings tab
 * and from it the contacts screen or the brand's links and sections. settingsTab writes the JSON
 * to a temp file named by the "firebase.data" property, builds MainActivity and waits for the
 * splash to end. open then takes the intent the contacts row started, builds ContactsActivity from
 * it and keeps its controller in the static shown field so a test can recreate it. Most UI work is
 * posted to the main looper, so the helpers idle it or poll with waitFor before reading views.
 */
package com.galmevio.shifu.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galmevio.shifu.R;
import com.galmevio.shifu.view.activity.impl.MainActivity;
import com.galmevio.shifu.view.screens.contacns.ContactsActivity;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * The contacts from the settings tab on the demo brand (two spots), a spot's details with its call
 * and route, and the brand's links and additional sections on the settings tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * Child indexes of the list follow the adapter's order of the two spots; the second child is
     * the Podil spot, whose details are then checked.
     */
    @Test
    public void theContactsOpenFromTheSettingsTabWithBothSpotsAndTheirDetails() throws Exception {
        MainActivity main = settingsTab(demoData());
        main.findViewById(R.id.contact_us).performClick();
        FragmentActivity contacts = open(main);

        TabLayout tabs = contacts.findViewById(R.id.tabLayout);
        assertEquals("Map", tabs.getTabAt(0).getText().toString());
        assertEquals("List", tabs.getTabAt(1).getText().toString());
        RecyclerView spots = listTab(contacts);
        assertEquals(2, spots.getAdapter().getItemCount());
        assertEquals("Shifu Khreshchatyk", text(spots.getChildAt(0), R.id.textViewName));
        assertEquals("Sahaidachnoho St, 10, Kyiv", text(spots.getChildAt(1), R.id.textViewAddress));

        spots.getChildAt(1).performClick();
        idle();
        assertEquals("Shifu Podil", ((CollapsingToolbarLayout) contacts.findViewById(R.id.collapsingToolbar)).getTitle().toString());
        assertEquals("Sahaidachnoho St, 10, Kyiv", text(contacts.findViewById(R.id.addressLine), R.id.textViewAddress));
        ViewGroup phones = contacts.findViewById(R.id.containerPhones);
        assertEquals("+380501112233", ((TextView) phones.getChildAt(1)).getText().toString());
        ViewGroup hours = contacts.findViewById(R.id.containerWorkHours);
        assertEquals("Sunday", text(hours.getChildAt(1), R.id.textViewDay));
        assertEquals("11:00 - 21:00", text(hours.getChildAt(1), R.id.textViewHours));

        // Turned with the details open, the screen comes back.
        FragmentActivity turned = shown.recreate().get();
        // Recreation queues work on the main looper, so it is drained before the tabs are read
        // again.
        idle();
        assertEquals("Map", ((TabLayout) turned.findViewById(R.id.tabLayout)).getTabAt(0).getText().toString());
    }

    /**
     * Spot 0 of the data has its phones removed, so the second spot gives the phone and route, and
     * the first then proves an empty phone container.
     */
    @Test
    public void aSpotsPhoneOpensTheDiallerAndItsAddressTheRouteAndASpotWithoutPhonesShowsNone() throws Exception {
        JsonObject data = demoData();
        spot(data, 0).getAsJsonObject("contacts").remove("phones");
        FragmentActivity contacts = contactsWith(data);

        listTab(contacts).getChildAt(1).performClick();
        idle();
        ((ViewGroup) contacts.findViewById(R.id.containerPhones)).getChildAt(0).performClick();
        idle();
        Intent call = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The dial intent carries the number as a tel: URI, so the dialler opens without placing
        // the call.
        assertEquals("tel:+380447654321", call.getDataString());

        contacts.findViewById(R.id.addressLine).performClick();
        Intent route = shadowOf(contacts).getNextStartedActivity();
        // The route uses the spot's coordinates as the daddr destination and is pinned to the
        // Google Maps package.
        assertEquals("http://maps.google.com/maps?daddr=50.4633,30.5197", route.getDataString());
        assertEquals("com.google.android.apps.maps", route.getPackage());

        // Going back returns to the list so the other spot can be opened in the same activity.
        contacts.onBackPressed();
        idle();
        listTab(contacts).getChildAt(0).performClick();
        idle();
        assertEquals(0, ((ViewGroup) contacts.findViewById(R.id.containerPhones)).getChildCount());
    }

    @Test
    public void theSettingsTabShowsTheBrandsLinksAndSectionsAndATapOpensThem() throws Exception {
        MainActivity main = settingsTab(demoData());
        RecyclerView links = main.findViewById(R.id.recyclerLink);
        assertEquals("Telegram", text(links.getChildAt(0), R.id.nameLinkView));
        assertEquals(2, links.getAdapter().getItemCount());
        RecyclerView sections = main.findViewById(R.id.additional_list);
        assertEquals("Vacancies", text(sections.getChildAt(1), R.id.item_additional));

        // Each link and section row starts an activity whose data is the row's URL.
        links.getChildAt(1).performClick();
        assertEquals("https://example.com/shifu/viber", shadowOf(main).getNextStartedActivity().getDataString());
        sections.getChildAt(0).performClick();
        assertEquals("https://example.com/shifu/allergens", shadowOf(main).getNextStartedActivity().getDataString());
    }

    /**
     * Controller of the most recently opened ContactsActivity; each call to open replaces it, so
     * recreate acts on the current screen.
     */
    private static ActivityController<ContactsActivity> shown;

    /**
     * Parsed fresh on each call, so a test may edit its copy without affecting others.
     */
    private static JsonObject demoData() throws Exception {
        try (InputStreamReader in = new InputStreamReader(
                ContactsTest.class.getResourceAsStream("/firebase-data.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /**
     * Path is settings.city[0].brands[0].deliveryTerminals[index]; a missing member or index fails
     * with an exception rather than returning null.
     */
    private static JsonObject spot(JsonObject data, int index) {
        return data.getAsJsonObject("settings").getAsJsonArray("city").get(0).getAsJsonObject()
                .getAsJsonArray("brands").get(0).getAsJsonObject()
                .getAsJsonArray("deliveryTerminals").get(index).getAsJsonObject();
    }

    /**
     * Must run before the activity is built: the data is read from the file named by the property,
     * and a new temp file per call keeps each test's edited data apart.
     */
    private static void useData(JsonObject data) throws Exception {
        File file = File.createTempFile("firebase", ".json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.data", file.getPath());
        // Sets up Picasso's content provider, which Picasso otherwise gets from the app manifest,
        // so screens that load images can use it.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    /** Starts the app from the launcher and opens the settings tab once the splash is done. */
    private static MainActivity settingsTab(JsonObject data) throws Exception {
        useData(data);
        // Same action, category and component as a launcher tap, so the app takes its normal start
        // path through the splash.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // The navigation bar becomes visible only after the splash has finished, so the settings
        // button is not clicked too early.
        waitFor(() -> main.findViewById(R.id.nav_bar_group).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.settings).performClick();
        // The contacts row is null until the settings tab's layout exists.
        waitFor(() -> main.findViewById(R.id.contact_us) != null);
        return main;
    }

    /** The contacts as the settings tab's contacts row opens them. */
    private static FragmentActivity contactsWith(JsonObject data) throws Exception {
        MainActivity main = settingsTab(data);
        main.findViewById(R.id.contact_us).performClick();
        return open(main);
    }

    private static FragmentActivity open(MainActivity main) throws Exception {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Checks that the settings row started ContactsActivity before building that activity from
        // the same intent, extras included.
        assertEquals(ContactsActivity.class.getName(), intent.getComponent().getClassName());
        shown = Robolectric.buildActivity(ContactsActivity.class, intent).setup();
        FragmentActivity contacts = shown.get();
        idle();
        return contacts;
    }

    private static RecyclerView listTab(FragmentActivity contacts) throws Exception {
        ((ViewPager2) contacts.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        // Polls until the list exists and has laid out two rows, since callers read children 0 and
        // 1 directly; the count matches the demo data's two spots.
        waitFor(() -> contacts.findViewById(R.id.recyclerSpots) != null
                && ((RecyclerView) contacts.findViewById(R.id.recyclerSpots)).getChildCount() == 2);
        return contacts.findViewById(R.id.recyclerSpots);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs every task queued on the main looper, including posted clicks and layout.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Up to 500 rounds of idling plus a 10 ms sleep, about 5 seconds, so work from background
     * threads can land; the final assertion fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
