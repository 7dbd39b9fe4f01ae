// Starts the replacements for the app's outside HTTP services in-process, each on a free local
// port, and points the app's address settings (system properties, read where each address is
// built) at them: telegram.url (Telegram Bot API), ithinkers.url and ithinkers.media.url
// (iThinkers server and its photos), cardpr.url (CardPr), fcm.url (FCM send), iiko.url (iiko and
// iiko Transport: the iiko brands' data name it as their domain, ${iiko.url}). The start command
// and the tests call start() before the app is launched.
package replacements;

import cardpr.CardPrServer;
import fcm.FcmServer;
import iiko.IikoServer;
import ithinkers.IThinkersServer;
import telegram.TelegramBotServer;

public final class Replacements {
    public static TelegramBotServer telegram;
    public static IThinkersServer iThinkers;
    public static CardPrServer cardPr;
    public static FcmServer fcm;
    public static IikoServer iiko;

    private Replacements() {
    }

    /** Starts them once; later calls only set the properties again. */
    public static synchronized void start() {
        if (telegram == null) {
            telegram = new TelegramBotServer();
            iThinkers = new IThinkersServer();
            cardPr = new CardPrServer();
            fcm = new FcmServer();
            iiko = new IikoServer();
        }
        System.setProperty("telegram.url", telegram.url());
        System.setProperty("ithinkers.url", iThinkers.url());
        System.setProperty("ithinkers.media.url", iThinkers.url());
        System.setProperty("cardpr.url", cardPr.url());
        System.setProperty("fcm.url", fcm.url());
        System.setProperty("iiko.url", iiko.url());
    }
}
