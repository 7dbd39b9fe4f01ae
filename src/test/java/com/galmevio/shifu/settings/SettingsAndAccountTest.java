/*
 * Robolectric tests of the settings tab, support chat, onboarding, invite link, first-order gift
 * and bonus levels screens, driven by clicking views and reading started intents and dialogs. Most
 * tests start the app through AppStart and edit the brand's JSON data in a callback. The
 * preferences manager from the Kodein container carries state between launches within one test, so
 * a chosen language shows on the next launch and a referral stored by an opened link can be read
 * back. signedIn writes the city and phone there and adds the same phone to the data's clients,
 * and signedInWithNoSpotToChoose builds on it.
 */
package com.galmevio.shifu.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galmevio.shifu.AppStart;
import com.galmevio.shifu.R;
import com.galmevio.shifu.data.preference.IPreferencesManager;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.view.activity.impl.BonusLevelsActivity;
import com.galmevio.shifu.view.activity.impl.MainActivity;
import com.galmevio.shifu.view.activity.impl.OnBoardingActivity;
import com.galmevio.shifu.view.activity.impl.VerboxChatActivity;
import com.galmevio.shifu.view.screens.referral.InviteFriendActivity;
import com.github.salomonbrys.kodein.TypesKt;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The settings tab and the account's screens on the demo brand (its referral system on, its
 * invite links under https://shifu.page.link).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndAccountTest {

    private static IPreferencesManager preferences() {
        // Resolved from the Kodein container by type token on every call; the null tag selects the
        // untagged binding.
        return KodeinX.kodein.Instance(TypesKt.TT(IPreferencesManager.class), null);
    }

    /**
     * A user signed in before in the demo brand's city, and among its clients as the splash looks
     * them up.
     */
    private static void signedIn(JsonObject data) {
        preferences().setUserCityName("Kyiv");
        preferences().setUserNumber("380501112233");
        // The client's key is the same digits as setUserNumber above, so change both together.
        data.add("clients", JsonParser.parseString("{\"380501112233\": {\"name\": \"Olena\"}}"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theChosenLanguageLabelsTheAppAndStaysAfterARestart() throws Exception {
        MainActivity activity = AppStart.launch(data -> { });
        assertEquals("Menu", text(activity, R.id.tvMenu));
        activity.findViewById(R.id.settings).performClick();
        // The settings screen is not there right after the click, so this polls until versionApp
        // exists.
        AppStart.waitFor(() -> activity.findViewById(R.id.versionApp) != null);
        assertEquals("1.3", text(activity, R.id.versionApp));

        activity.findViewById(R.id.language).performClick();
        AlertDialog languages = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 of the language list is Ukrainian, as the stored code "uk" checked next
        // shows.
        languages.getListView().performItemClick(null, 1, 1);
        assertEquals("uk", preferences().getAppLanguage());

        // A fresh launch reads the stored "uk", so the same label now reads "Меню".
        MainActivity restarted = AppStart.launch(data -> { });
        assertEquals("Меню", text(restarted, R.id.tvMenu));
        // Storing "en" directly, without the dialog, and launching again shows that the label
        // follows the stored preference itself.
        preferences().setAppLanguage("en");
        assertEquals("Menu", text(AppStart.launch(data -> { }), R.id.tvMenu));
    }

    @Test
    public void theSupportChatIsDeclaredAndOpensFromTheMenu() throws Exception {
        MainActivity activity = AppStart.launch(data -> {
            signedIn(data);
            AppStart.brand(data).add("functionSettings",
                    JsonParser.parseString("{\"verboxChat\": {\"active\": true, \"id\": \"c1\", \"domain\": \"chat.example\"}}"));
        });
        // Polls until the button exists and is VISIBLE; clicking before that would hit null or a
        // hidden view.
        AppStart.waitFor(() -> activity.findViewById(R.id.btn_open_chat) != null
                && activity.findViewById(R.id.btn_open_chat).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.btn_open_chat).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(VerboxChatActivity.class.getName(), chat.getComponent().getClassName());
        // A non-null result shows that VerboxChatActivity is declared in the manifest, because an
        // undeclared activity would not resolve.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(chat, 0));
    }

    @Test
    public void aFirstStartShowsTheOnboardingOnlyForABrandThatHasIt() throws Exception {
        AppStart.demoData(data -> AppStart.brand(data).add("functionSettings", JsonParser.parseString("{\"showOnBoarding\": true}")));
        MainActivity activity = AppStart.launcher(null).get();
        AppStart.waitFor(() -> {
            // peek leaves the intent queued, so each poll sees the same first started activity.
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(OnBoardingActivity.class.getName());
        });
    }

    @Test
    public void theInviteLinkCarriesTheInviterThatTheOpenedAppKeeps() throws Exception {
        MainActivity menu = AppStart.launch(SettingsAndAccountTest::signedIn);
        menu.findViewById(R.id.settings).performClick();
        AppStart.waitFor(() -> menu.findViewById(R.id.invite_friend) != null);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.invite_friend).getVisibility());

        // Built directly rather than by tapping the row, so its share intent is read from this
        // activity's shadow.
        InviteFriendActivity invite = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
        assertTrue(text(invite, R.id.inviteConditions).contains("300"));
        invite.findViewById(R.id.btnShare).performClick();
        // The started intent wraps the share intent in EXTRA_INTENT, as a chooser does.
        Intent share = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String shared = share.getStringExtra(Intent.EXTRA_TEXT);
        // Cuts the message at the link's start; if the prefix were absent, indexOf would give -1
        // and substring would throw.
        Uri link = Uri.parse(shared.substring(shared.indexOf("https://shifu.page.link")));
        Uri deepLink = Uri.parse(link.getQueryParameter("link"));
        // The link parameter is the deep link, whose invitedby holds the signed-in phone twice,
        // separated by a space.
        assertEquals("380501112233 380501112233", deepLink.getQueryParameter("invitedby"));

        // The friend's app opened from the link, as Play services hands the link to it.
        preferences().setReferralId(null);
        Intent opened = new Intent();
        // Packs the dynamic link and the deep link under the extra key that Firebase Dynamic Links
        // reads from an opening intent.
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData(link.toString(), deepLink.toString(), 0, 0, null, null),
                opened, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        AppStart.launcher(opened);
        AppStart.waitFor(() -> "380501112233".equals(preferences().getReferralId()));
        assertEquals("380501112233", preferences().getReferralPhone());
    }

    @Test
    public void theInviteRowShowsOnlyWithTheReferralSystemOn() throws Exception {
        MainActivity activity = AppStart.launch(data -> {
            signedIn(data);
            // Gson's add replaces the demo brand's functionSettings with an empty object, so the
            // referral setting is gone.
            AppStart.brand(data).add("functionSettings", JsonParser.parseString("{}"));
        });
        activity.findViewById(R.id.settings).performClick();
        AppStart.waitFor(() -> activity.findViewById(R.id.invite_friend) != null);
        assertEquals(View.GONE, activity.findViewById(R.id.invite_friend).getVisibility());
    }

    /** Brand type 0: no spot to choose, so the menu checks the first-order gift at once. */
    private static void signedInWithNoSpotToChoose(JsonObject data) {
        signedIn(data);
        // Sets brandType 0 on the first city in the settings' city list; an empty list would throw
        // here.
        data.getAsJsonObject("settings").getAsJsonArray("city").get(0).getAsJsonObject().addProperty("brandType", 0);
    }

    @Test
    public void aBrandWithNoFirstOrderGiftShowsNoGiftDialog() throws Exception {
        AppStart.launch(SettingsAndAccountTest::signedInWithNoSpotToChoose);
        // Checked once right after launch, with no wait, so a gift dialog shown later would go
        // unseen.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aBrandWithAFirstOrderGiftShowsItToANewUser() throws Exception {
        AppStart.launch(data -> {
            signedInWithNoSpotToChoose(data);
            // saleFirstOrder goes into the brand's existing loyaltySettings, which must already be
            // present or this throws.
            AppStart.brand(data).getAsJsonObject("loyaltySettings").add("saleFirstOrder",
                    JsonParser.parseString("{\"id\": \"first\", \"type\": 2, \"parameter\": \"10\"}"));
        });
        AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != null);
    }

    @Test
    public void theBonusLevelsBackButtonClosesTheScreen() {
        BonusLevelsActivity activity = Robolectric.buildActivity(BonusLevelsActivity.class).setup().get();
        activity.findViewById(R.id.btn_back).performClick();
        // Runs the work the click posted to the main looper before finishing is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertFalse(activity.isChangingConfigurations());
    }
}
