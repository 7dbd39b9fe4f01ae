// Starts the replacements for the app's outside HTTP services in-process, each on a free local
// port, and points the app's address settings (system properties, read where each address is
// built) at them: telegram.url (Telegram Bot API), ithinkers.url and ithinkers.media.url
// (iThinkers server and its photos), cardpr.url (CardPr), fcm.url (FCM send), googlemaps.url
// (Google Maps web services), worldtime.url (World Time API), expirenza.url (Expirenza),
// novaposhta.url (Nova Poshta), poster.url (Poster POS API, a format taking the account's name:
// ApiSettings.PosterData.domain); and the other POS back ends: iiko.url (iiko and iiko Transport),
// rkeeper.url, fastoperator.url, frontpad.url, smarttouch.url, which the demo brands' domains name
// as ${...} (the Firebase stand-in fills them in); stripe.url (the payment server that Stripe's
// payment sheet is set up from, named by a brand's ordersServerUrl); yandex.url (Yandex.Kassa's
// payments API); wayforpay.url and wayforpay.api.url (WayForPay's payment page and API);
// monobank.url (monobank acquiring's invoices). The start command and the tests call start()
// before the app is launched.
package replacements;

import cardpr.CardPrServer;
import expirenza.ExpirenzaServer;
import fcm.FcmServer;
import iiko.IikoServer;
import ithinkers.IThinkersServer;
import poster.PosterServer;
import telegram.TelegramBotServer;
import rkeeper.RKeeperServer;
import fastoperator.FastOperatorServer;
import frontpad.FrontPadServer;
import smarttouch.SmartTouchServer;
import googlemaps.GoogleMapsServer;
import novaposhta.NovaPoshtaServer;
import worldtime.WorldTimeServer;
import stripe.StripeServer;
import yandex.KassaServer;
import wayforpay.WayForPayServer;
import monobank.MonobankServer;

public final class Replacements {
    public static TelegramBotServer telegram;
    public static IThinkersServer iThinkers;
    public static CardPrServer cardPr;
    public static FcmServer fcm;
    public static PosterServer poster;
    public static RKeeperServer rKeeper;
    public static FastOperatorServer fastOperator;
    public static FrontPadServer frontPad;
    public static SmartTouchServer smartTouch;
    public static IikoServer iiko;
    public static GoogleMapsServer googleMaps;
    public static WorldTimeServer worldTime;
    public static ExpirenzaServer expirenza;
    public static NovaPoshtaServer novaPoshta;
    public static StripeServer stripe;
    public static KassaServer yandexKassa;
    public static WayForPayServer wayForPay;
    public static MonobankServer monobank;

    private Replacements() {
    }

    /** Starts them once; later calls only set the properties again. */
    public static synchronized void start() {
        if (telegram == null) {
            telegram = new TelegramBotServer();
            iThinkers = new IThinkersServer();
            cardPr = new CardPrServer();
            fcm = new FcmServer();
            poster = new PosterServer();
            rKeeper = new RKeeperServer();
            fastOperator = new FastOperatorServer();
            frontPad = new FrontPadServer();
            smartTouch = new SmartTouchServer();
            iiko = new IikoServer();
            googleMaps = new GoogleMapsServer();
            worldTime = new WorldTimeServer();
            expirenza = new ExpirenzaServer();
            novaPoshta = new NovaPoshtaServer();
            stripe = new StripeServer();
            yandexKassa = new KassaServer();
            wayForPay = new WayForPayServer();
            monobank = new MonobankServer();
        }
        System.setProperty("telegram.url", telegram.url());
        System.setProperty("ithinkers.url", iThinkers.url());
        System.setProperty("ithinkers.media.url", iThinkers.url());
        System.setProperty("cardpr.url", cardPr.url());
        System.setProperty("fcm.url", fcm.url());
        System.setProperty("poster.url", poster.urlFormat());
        System.setProperty("rkeeper.url", rKeeper.url());
        System.setProperty("fastoperator.url", fastOperator.url());
        System.setProperty("frontpad.url", frontPad.url());
        System.setProperty("smarttouch.url", smartTouch.url());
        System.setProperty("iiko.url", iiko.url());
        System.setProperty("googlemaps.url", googleMaps.url());
        System.setProperty("worldtime.url", worldTime.url());
        System.setProperty("expirenza.url", expirenza.url());
        System.setProperty("novaposhta.url", novaPoshta.url());
        System.setProperty("stripe.url", stripe.url());
        System.setProperty("yandex.url", yandexKassa.url());
        System.setProperty("wayforpay.url", wayForPay.url() + "pay");
        System.setProperty("wayforpay.api.url", wayForPay.url());
        System.setProperty("monobank.url", monobank.url());
    }
}
