/*
 * Checks the side services against their local replacements: a master-class sign-up sent to a
 * Telegram chat, to mail or to neither, an order relayed through the iThinkers API, the bonus
 * card's CardPr form, and the referral push to a topic. setUp starts the replacements and makes Rx
 * work synchronous before each test. brand() writes a copy of the demo data with chosen
 * appSettings and clients to a temp file and points the firebase.data property at it, so settings
 * loaded after it see that brand. signUp() then signs a user in, loads the constants and drives
 * the master-class screen.
 */
package com.galmevio.shifu.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galmevio.shifu.R;
import com.galmevio.shifu.data.net.api.apiIThinkers.iThinkersInterface.IThinkersAPI;
import com.galmevio.shifu.data.net.api.apiIThinkers.pojo.AddOrderBody;
import com.galmevio.shifu.data.net.api.apiIThinkers.responses.AddOrderResponse;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ApiSettings;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.TelegramSettings;
import com.galmevio.shifu.data.preference.IPreferencesManager;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.domain.model.shifu.User;
import com.galmevio.shifu.notification.pushToTopic.SendPushTopicNew;
import com.galmevio.shifu.view.activity.impl.BonusLevelActivity;
import com.galmevio.shifu.view.activity.impl.MasterClassesActivity;
import com.galmevio.shifu.view.fragment.impl.MasterClassAcceptedFragment;
import com.galmevio.shifu.view.utils.constants.PaymentMethods;
import com.github.salomonbrys.kodein.TypesKt;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import replacements.Replacements;
import telegram.TelegramBotServer;

/**
 * The side services on their replacements (stubs/): the master-class sign-up's Telegram and mail
 * sends, the iThinkers order relay, the bonus card's CardPr form and the referral topic push.
 */
@RunWith(RobolectricTestRunner.class)
public class SideServicesTest {

    /**
     * Resolves a binding from the app's Kodein container by type, with a null tag.
     */
    private static <T> T get(Class<T> type) {
        return KodeinX.kodein.Instance(TypesKt.TT(type), null);
    }

    @Before
    public void setUp() {
        // Replacements start before any test builds a screen, and the trampoline hooks make their
        // requests finish within the click that causes them.
        Replacements.start();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // brand() sets this property; clearing it sends the next test back to the default demo
        // data.
        System.clearProperty("firebase.data");
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void aMasterClassSignUpReachesTheBrandsTelegramChat() throws Exception {
        // Enables the Telegram channel only, with the chat id and bot token the assertions expect
        // on the stored message.
        brand("\"isSendTelegramMessage\": true, \"telegramSettings\": {\"id\": \"-1001\", \"token\": \"T1\"}", null);
        FragmentActivity activity = signUp();

        List<TelegramBotServer.Message> messages = Replacements.telegram.messages("-1001");
        assertEquals(1, messages.size());
        assertEquals("T1", messages.get(0).token);
        assertEquals("HTML", messages.get(0).parseMode);
        // The message must name both the chosen class and the signed-in user's name.
        assertTrue(messages.get(0).text.contains("Sushi rolling") && messages.get(0).text.contains("Olena"));
        assertTrue(last(activity) instanceof MasterClassAcceptedFragment);
    }

    @Test
    public void aMasterClassSignUpReachesTheOrderMail() throws Exception {
        // Enables the mail channel only; the mails are filtered by recipient because other mails
        // may already be stored.
        brand("\"isSendOrdersToMail\": true, \"sendOrderEmail\": \"classes@shifu.test\"", null);
        FragmentActivity activity = signUp();

        List<Map<String, String>> mails = Replacements.iThinkers.mails().stream()
                .filter(mail -> mail.get("email").equals("classes@shifu.test")).collect(Collectors.toList());
        assertEquals(1, mails.size());
        assertEquals("New master class sign-up", mails.get(0).get("subject"));
        assertTrue(mails.get(0).get("text").contains("Sushi rolling"));
        assertTrue(last(activity) instanceof MasterClassAcceptedFragment);
    }

    @Test
    public void aSignUpWithNoChannelIsAcceptedAsAReservationIs() throws Exception {
        // With no extra settings neither channel is on; the mail count is taken before sign-up so
        // the check compares against it.
        brand("", null);
        int mails = Replacements.iThinkers.mails().size();
        FragmentActivity activity = signUp();
        assertEquals(mails, Replacements.iThinkers.mails().size());
        // With no channel the sign-up still ends on the accepted screen.
        assertTrue(last(activity) instanceof MasterClassAcceptedFragment);
    }

    @Test
    public void anOrderIsRelayedToTheBrandsChatAndAnsweredWithItsRecord() {
        TelegramSettings telegram = new TelegramSettings();
        telegram.setId("-2002");
        telegram.setToken("T2");
        AddOrderBody body = AddOrderBody.Companion.create(Collections.singletonMap("sum", 120), new ApiSettings(), telegram,
                "<b>Order</b> 2 rolls", null, PaymentMethods.CASH, "", null, "server-key", null);

        // Calls the API directly with trampoline schedulers, so blockingGet returns the
        // replacement's answer at once.
        AddOrderResponse response = get(IThinkersAPI.class).addOrder(body).blockingGet();

        assertNotEquals("error", response.getStatus());
        assertEquals("offline", response.getPaymentType());
        assertEquals("eapp", response.getOrderConfig().getPosSystem().getSystem());
        // The HTML text is relayed to the chat unchanged.
        assertEquals(Collections.singletonList("<b>Order</b> 2 rolls"), Replacements.iThinkers.messages("-2002"));
        // The returned id equals the number of orders stored so far, so each new order gets the
        // next count as its id.
        assertEquals(response.getId(), String.valueOf(Replacements.iThinkers.orders().size()));
    }

    @Test
    public void theBonusCardOpensTheCardPrForm() throws Exception {
        // Turns on CardPr and seeds one client whose phone, name, card number and birthday the
        // form should be filled from.
        brand("\"useCardPr\": true", "{\"380671234567\": {\"phoneNumber\": \"380671234567\", \"name\": \"Olena\", \"cardNumber\": \"1700000000000\", \"birthday\": \"1990-04-02\"}}");
        signIn("380671234567");
        FragmentActivity activity = Robolectric.buildActivity(BonusLevelActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.btn_card_pr).performClick();
        ShadowLooper.idleMainLooper(); // Butterknife takes clicks again

        Intent form = shadowOf(activity).getNextStartedActivity();
        // The opened form must point at the CardPr replacement's address, which is held in the
        // cardpr.url property.
        assertTrue(form.getDataString().startsWith(System.getProperty("cardpr.url")));
        JsonObject card = Replacements.cardPr.cards().values().stream()
                .filter(c -> c.get("phone").getAsString().equals("+380671234567")).findFirst().get();
        assertEquals("Olena", card.get("firstName").getAsString());
        // The birthday is reformatted from year-month-day to day.month.year before it is sent.
        assertEquals("02.04.1990", card.get("birthDate").getAsString());
    }

    @Test
    public void theReferralPushReachesTheFriendsTopic() throws Exception {
        brand("", null);
        User user = new User();
        // A spaced, plus-prefixed phone; the push body is expected to hold it as plain digits.
        user.setPhone("+380 67 765 43 21");
        get(IPreferencesManager.class).setUser(user);
        // The second argument names the friend's topic, so the push is looked up under "/topics/"
        // plus that number.
        new SendPushTopicNew("server-key", RuntimeEnvironment.getApplication()).pushRefNotification("topic", "380501112233");

        List<JsonObject> pushes = Replacements.fcm.pushes("/topics/380501112233");
        assertEquals(1, pushes.size());
        assertTrue(pushes.get(0).getAsJsonObject("notification").get("body").getAsString().contains("380677654321"));
    }

    /** The demo brand's data, its appSettings extended by the given fields, with these clients. */
    private static void brand(String appSettings, String clients) throws Exception {
        // Rebuilt on each call from the classpath copy of the demo data, so changes never pile up
        // between tests.
        JsonObject data;
        try (InputStreamReader in = new InputStreamReader(
                SideServicesTest.class.getResourceAsStream("/firebase-data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        // Replaces the first city's first brand's appSettings with English, two master classes and
        // the given fields; an empty string adds nothing, otherwise the fields follow a comma
        // before the closing brace.
        data.getAsJsonObject("settings").getAsJsonArray("city").get(0).getAsJsonObject().getAsJsonArray("brands").get(0).getAsJsonObject()
                .add("appSettings", JsonParser.parseString("{\"defaultLanguage\": \"en\", \"masterClasses\": [\"Ramen\", \"Sushi rolling\"]"
                        + (appSettings.isEmpty() ? "" : ", " + appSettings) + "}"));
        // A null clients argument leaves the demo data's clients as they are; otherwise the whole
        // clients object is replaced.
        if (clients != null) data.add("clients", JsonParser.parseString(clients));
        File file = File.createTempFile("firebase", ".json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // Only data loaded after this point sees the file, so brand() must run before signIn()
        // loads the constants.
        System.setProperty("firebase.data", file.getPath());
    }

    /**
     * Sets the preference values a completed sign-in leaves.
     */
    private static void signIn(String phone) {
        IPreferencesManager preferences = get(IPreferencesManager.class);
        preferences.setAuthentication(true);
        preferences.setUserName("Olena");
        preferences.setUserNumber(phone);
        KodeinX.INSTANCE.constants().blockingFirst(); // the splash has loaded the settings
    }

    /** Opens the master classes, picks "Sushi rolling" and signs up. */
    private static FragmentActivity signUp() {
        signIn("380671234567");
        FragmentActivity activity = Robolectric.buildActivity(MasterClassesActivity.class).setup().get();
        MaterialSpinner spinner = activity.findViewById(R.id.spinnerMasterClass);
        // Clicks position 0 of the spinner's list; the assertion at the end expects that to leave
        // "Sushi rolling" selected.
        spinner.getListView().performItemClick(null, 0, 0);
        ((EditText) activity.findViewById(R.id.etComment)).setText("Two of us");
        activity.findViewById(R.id.btnSinUp).performClick();
        // Runs the main-looper work the click started, so the sends and the switch to the accepted
        // screen have finished before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals("Sushi rolling", spinner.getText().toString());
        return activity;
    }

    /**
     * The newest fragment is the one last added, so it is read from the end of the list.
     */
    private static Fragment last(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }
}
