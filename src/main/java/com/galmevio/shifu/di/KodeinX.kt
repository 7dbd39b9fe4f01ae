/*
 * Holds the app-wide Kodein container, built in init from the Context it is given. Singleton
 * bindings are created on first lookup and then shared for the whole process; provider bindings
 * are built anew on every lookup; factory bindings are built from an argument. Classes resolve
 * their dependencies with instance() while being constructed, so init must run before any of them
 * exists. Server addresses, keys and tokens come from the shared Constants object, which the
 * Flowable binding refreshes from the Firebase settings.
 */
package com.galmevio.shifu.di

import com.galmevio.shifu.data.dbSQL.ISaveAddressDataBase
import com.galmevio.shifu.data.dbSQL.impl.SaveAddressDataBase
import com.galmevio.shifu.data.entities.Address
import com.galmevio.shifu.data.net.api.googlemap.IGoogleMapApi
import com.galmevio.shifu.data.net.api.novaPoshtaApi.NovaPoshtaApi
import com.galmevio.shifu.data.net.api.worldTimeAPI.WorldTimeApi
import com.galmevio.shifu.epayments.wayforpay.WayForPayInterface
import com.galmevio.shifu.epayments.stripe.StripeInterface
import com.galmevio.shifu.epayments.monobank.MonobankInterface
import com.galmevio.shifu.epayments.yandex.api.IYandexKassaAPI
import com.galmevio.shifu.presenter.impl.OrderingActivityPresenter
import com.galmevio.shifu.view.dialog.saveaddress.SaveAddressViewModel
import okhttp3.OkHttpClient
import io.reactivex.schedulers.Schedulers
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import androidx.fragment.app.Fragment
import com.github.salomonbrys.kodein.factory
import com.galmevio.shifu.view.fragment.impl.factory.FragmentFactory
import com.galmevio.shifu.presenter.impl.SplashLoadingPresenter
import com.galmevio.shifu.presenter.impl.ProductListPresenter
import com.galmevio.shifu.presenter.impl.OrdersBasketPresenter
import com.galmevio.shifu.presenter.impl.OrderAcceptedPresenter
import com.galmevio.shifu.presenter.impl.AdditionalSalesPresenter
import com.galmevio.shifu.presenter.impl.SousSalesPresenter
import com.galmevio.shifu.presenter.impl.ProductDetailsPresenter
import com.galmevio.shifu.presenter.impl.SendConfirmationCodePresenter
import com.galmevio.shifu.presenter.impl.EnterConfirmationCodePresenter
import com.galmevio.shifu.presenter.impl.UserProfilePresenter
import com.galmevio.shifu.presenter.impl.PromotionsPresenter
import com.galmevio.shifu.presenter.impl.RegistrationFragmentPresenter
import com.galmevio.shifu.presenter.base.INotificationListPresenter
import com.galmevio.shifu.presenter.impl.NotificationListPresenter
import com.galmevio.shifu.presenter.impl.WishListPresenter
import com.galmevio.shifu.presenter.base.IReservationTablePresenter
import com.galmevio.shifu.presenter.impl.ReservationTablePresenter
import com.galmevio.shifu.data.net.api.posterAPI.interfaceAPI.APIInterfacePoster
import com.galmevio.shifu.data.net.api.posterAPI.interfaceAPI.APIPosterObservers
import com.galmevio.shifu.data.net.api.apiIThinkers.iThinkersInterface.IThinkersAPI
import android.content.Context
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.github.salomonbrys.kodein.singleton
import com.galmevio.shifu.Singleton.ProductListSingleton
import com.galmevio.shifu.data.dbSQL.impl.BasketDataBase
import com.galmevio.shifu.data.dbSQL.impl.DBHelper
import com.galmevio.shifu.data.dbSQL.impl.WishListDataBase
import com.galmevio.shifu.data.net.api.firebaseAPI.CorrectedDatabaseReferenceProducer
import com.galmevio.shifu.data.net.api.firebaseAPI.FirebaseDataApi
import com.galmevio.shifu.data.net.api.firebaseAPI.FirebaseSettings
import com.galmevio.shifu.data.net.api.firebaseAPI.IFirebaseDataApi
import com.galmevio.shifu.data.net.api.firebaseAPI.IFirebaseSettings
import com.galmevio.shifu.data.net.api.firebaseAPI.admin.FirebaseAdminApi
import com.galmevio.shifu.data.net.api.firebaseAPI.admin.IFirebaseAdminApi
import com.galmevio.shifu.data.net.api.firebaseAPI.promotions.IPromotionsApi
import com.galmevio.shifu.data.net.api.firebaseAPI.promotions.PromotionsApi
import com.galmevio.shifu.data.net.api.firebaseAPI.review.IReviewApi
import com.galmevio.shifu.data.net.api.firebaseAPI.review.ReviewApi
import com.galmevio.shifu.data.net.api.posterAPI.deliveryDB.IDatabaseDelivery
import com.galmevio.shifu.data.net.api.posterAPI.deliveryDB.impl.DatabaseDelivery
import com.galmevio.shifu.data.net.api.firebaseAPI.awards.AwardsApi
import com.galmevio.shifu.data.net.api.firebaseAPI.awards.IAwardsApi
import com.galmevio.shifu.data.net.api.firebaseAPI.blacklist.BlackListApi
import com.galmevio.shifu.data.net.api.firebaseAPI.blacklist.IBlackListApi
import com.galmevio.shifu.data.net.api.firebaseAPI.notifications.PushNotificationsApi
import com.galmevio.shifu.data.net.api.iikoAPI.iikoInterface.impl.APIIikoObservers
import com.galmevio.shifu.data.net.api.pandaAPI.interfaces.IFirebasePanda
import com.galmevio.shifu.data.repository.INotificationRepository
import com.galmevio.shifu.data.repository.impl.NotificationRepository
import com.galmevio.shifu.data.room.AppDatabase
import com.galmevio.shifu.data.room.dao.LastNotificationIdDao
import com.galmevio.shifu.data.room.dao.ProductDao
import com.galmevio.shifu.data.repository.impl.CacheDataRepository
import com.galmevio.shifu.data.utils.TelegramLogger
import com.galmevio.shifu.domain.interactor.IDataBaseUseCase
import com.galmevio.shifu.presenter.base.IBonusLevelsPresenter
import com.galmevio.shifu.presenter.base.IBonusLevelPresenter
import com.galmevio.shifu.presenter.impl.BonusLevelPresenter
import com.galmevio.shifu.data.net.api.cardpr.CardPrApi
import com.galmevio.shifu.presenter.impl.BonusLevelsPresenter
import com.galmevio.shifu.view.event_manager.EventManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.galmevio.shifu.data.preference.IPreferencesManager
import com.galmevio.shifu.data.preference.impl.PreferencesManager
import com.galmevio.shifu.data.repository.Basket
import com.galmevio.shifu.data.repository.base.IDataRepository
import com.galmevio.shifu.data.repository.base.DataRepositoryProducer
import com.galmevio.shifu.data.utils.analytics.Analytic
import com.galmevio.shifu.domain.interactor.BasketUseCase
import com.galmevio.shifu.presenter.base.IPushNotificationsPresenter
import com.galmevio.shifu.presenter.impl.MyOrdersPresenter
import com.galmevio.shifu.presenter.impl.PushNotificationsPresenter
import com.galmevio.shifu.view.utils.constants.Constants
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import io.reactivex.Flowable
import com.galmevio.shifu.presenter.base.IMenuPresenter
import com.galmevio.shifu.data.repository.base.IPredictionRepository
import com.galmevio.shifu.data.repository.impl.PredictionRepository
import com.galmevio.shifu.presenter.impl.MenuPresenter
import com.galmevio.shifu.view.utils.TextHelper
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.analytics.GoogleAnalytics
import com.galmevio.shifu.presenter.base.IProductModifierPresenter
import com.galmevio.shifu.presenter.impl.ProductModifierPresenter
import com.galmevio.shifu.presenter.base.IMasterClassesPresenter
import com.galmevio.shifu.presenter.impl.MasterClassesPresenter

/**
 * The app's container. The Application builds it before any activity field reads it.
 */
object KodeinX {
    /**
     * Set by init; until then, reading it throws UninitializedPropertyAccessException. Calling
     * init again swaps in a new container, while objects already built keep what they resolved
     * from the old one.
     */
    lateinit var kodein: Kodein

    /**
     * Nothing is created here: each lambda runs when its type is first looked up, so Firebase and
     * network objects are made only on demand.
     */
    fun init(context: Context) {
        kodein = Kodein {
            // Every consumer gets the very Context passed to init.
            bind<Context>() with singleton { context }
            // PreferencesManager is its own process singleton; initialize runs once, when this
            // binding is first resolved.
            bind<IPreferencesManager>() with singleton { PreferencesManager.getInstance().apply { initialize(context) } }
            // The one shared Constants; the Flowable binding below writes each new settings value
            // into this same object.
            bind<Constants>() with singleton { Constants(instance()) }
            // Emits the one Constants instance each time the settings node changes.
            bind<Flowable<Constants>>() with singleton {
                val constants = instance<Constants>()
                // map mutates and re-emits the same object, so holders of an earlier emission see
                // the new settings too. replay(1).autoConnect() subscribes to settings() on the
                // first subscriber and never disconnects after that. Each later subscriber gets
                // the latest Constants right away.
                instance<IFirebaseSettings>().settings().map { constants.apply { settings = it } }.replay(1).autoConnect()
            }
            // Root reference of the default Firebase Realtime Database, shared by every binding
            // that resolves DatabaseReference.
            bind<DatabaseReference>() with singleton { FirebaseDatabase.getInstance().reference }
            bind<CorrectedDatabaseReferenceProducer>() with singleton { CorrectedDatabaseReferenceProducer() }
            bind<IFirebaseSettings>() with singleton { FirebaseSettings(instance(), instance()) }
            // One shared data API; SmartTouchDataRepository reads it from KodeinX.kodein in a
            // field initializer.
            bind<IFirebaseDataApi>() with singleton { FirebaseDataApi(instance(), instance()) }
            bind<IFirebaseAdminApi>() with singleton { FirebaseAdminApi(instance()) }
            bind<IPromotionsApi>() with singleton { PromotionsApi(instance(), instance()) }
            bind<IReviewApi>() with singleton { ReviewApi(instance()) }
            bind<IDatabaseDelivery>() with singleton { DatabaseDelivery(instance()) }
            // ProductListSingleton's own instance, handed out through the container.
            bind<ProductListSingleton>() with singleton { ProductListSingleton.getInstance() }
            // The brand's back end, served from the local cache when the brand's cacheServerData is set.
            bind<IDataRepository>() with provider { CacheDataRepository(instance(), instance(), instance(), instance(), instance()) }
            // basket
            bind<DBHelper>() with singleton { DBHelper(context) }
            bind<BasketDataBase>() with singleton { BasketDataBase(instance()) }
            bind<WishListDataBase>() with singleton { WishListDataBase(instance()) }
            // Basket.getInstance() is a process-wide basket, so this use case shares its state
            // with any other code that reaches Basket directly.
            bind<BasketUseCase>() with singleton { BasketUseCase(Basket.getInstance(), instance()) }
            bind<DataRepositoryProducer>() with singleton { DataRepositoryProducer(instance()) }
            // Analytic keeps the Context passed to init and opens Firebase Analytics only on its
            // first event.
            bind<Analytic>() with singleton { Analytic(context) }
            // EventManager keeps its own single instance; the container only hands it out.
            bind<EventManager>() with singleton { EventManager.instance }
            // awards
            bind<com.galmevio.shifu.presenter.base.IAwardsPresenter>() with provider { com.galmevio.shifu.presenter.impl.AwardsPresenter() }
            // reviews
            bind<com.galmevio.shifu.presenter.base.IReviewsPresenter>() with provider { com.galmevio.shifu.presenter.impl.ReviewsPresenter(instance(), instance()) }
            bind<com.galmevio.shifu.presenter.base.IAddReviewPresenter>() with provider { com.galmevio.shifu.presenter.impl.AddReviewPresenter(instance()) }
            bind<com.galmevio.shifu.presenter.base.IOrderReviewPresenter>() with provider { com.galmevio.shifu.presenter.impl.OrderReviewPresenter(instance(), instance()) }
            // masterclasses
            bind<IMasterClassesPresenter>() with provider { MasterClassesPresenter() }
            // reservation
            bind<IReservationTablePresenter>() with provider { ReservationTablePresenter() }
            // The brand's Poster account with its Telegram bot (the reservation's and master class's chat), or the bot alone; the iThinkers server.
            bind<APIInterfacePoster>() with provider {
                // Evaluated on every lookup, so it follows the current Constants. With poster
                // settings present, the brand gets APIPosterObservers; otherwise it gets the
                // bot-only API built from the token in telegramSettings, with an empty token when
                // none is set. Settings loaded after a lookup affect only the next one.
                instance<Constants>().apiSettings?.poster?.let { APIPosterObservers(it) }
                    ?: APIInterfacePoster.createTelegramApi(instance<Constants>().telegramSettings?.token.orEmpty())
            }
            bind<IThinkersAPI>() with singleton { IThinkersAPI.createApi() }
            bind<ISaveAddressDataBase>() with singleton { SaveAddressDataBase(instance()) }
            bind<IGoogleMapApi>() with singleton {
                // A JVM system property named googlemaps.url, when set, replaces the default base
                // address. The interceptor adds the key query parameter to every request and reads
                // androidGoogleMapsApiKey from Constants at that moment, so a key loaded after
                // this singleton was built is still used.
                createApi(System.getProperty("googlemaps.url", "https://maps.googleapis.com/"), OkHttpClient.Builder().addInterceptor { chain ->
                    chain.proceed(chain.request().newBuilder().url(chain.request().url.newBuilder()
                        .addQueryParameter("key", instance<Constants>().androidGoogleMapsApiKey).build()).build())
                }.build())
            }
            bind<NovaPoshtaApi>() with singleton { NovaPoshtaApi.createApi() }
            // Same pattern: the worldtime.url property, if set, overrides the default address, and
            // the default adapter runs requests on the subscribing thread.
            bind<WorldTimeApi>() with singleton { createApi(System.getProperty("worldtime.url", "https://worldtimeapi.org/")) }
            // The presenter's Kassa calls and StripeActivity's call subscribe where they are made: the calls run on the io scheduler.
            bind<IYandexKassaAPI>() with singleton {
                // The yandex.url property, when set, overrides the default address.
                createApi(System.getProperty("yandex.url", "https://payment.yandex.net/api/"), callAdapter = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            }
            bind<WayForPayInterface>() with singleton { createApi(System.getProperty("wayforpay.api.url", "https://api.wayforpay.com/")) }
            bind<StripeInterface>() with singleton {
                // The orders server address is read from Constants once, when this singleton is
                // first resolved, and kept even if the settings change later. Retrofit throws
                // IllegalArgumentException for an empty address, so this lookup fails while no
                // orders server is set.
                createApi(instance<Constants>().ordersServerUrl.orEmpty(), callAdapter = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            }
            bind<MonobankInterface>() with singleton { createApi(System.getProperty("monobank.url", "https://api.monobank.ua/")) }
            bind<OrderingActivityPresenter>() with provider {
                // A new presenter on each lookup, with its seven dependencies resolved by type
                // from this container.
                OrderingActivityPresenter(instance(), instance(), instance(), instance(), instance(), instance(), instance())
            }
            // Built from an Address argument on each call, with the other four dependencies taken
            // from the container.
            bind<SaveAddressViewModel>() with factory { address: Address -> SaveAddressViewModel(address, instance(), instance(), instance(), instance()) }
            // bonuslevel
            bind<IBonusLevelPresenter>() with provider { BonusLevelPresenter() }
            bind<CardPrApi>() with singleton { CardPrApi.createApi() }
            // start
            bind<FragmentFactory>() with singleton { FragmentFactory() }
            // A factory binding: the caller supplies the int id, and the result comes from
            // FragmentFactory's static instance.
            bind<Fragment>() with factory { id: Int -> FragmentFactory.instance.createFragment(id) }
            // Nine dependencies are resolved by type each time a splash screen asks, since this is
            // a provider.
            bind<SplashLoadingPresenter>() with provider {
                SplashLoadingPresenter(
                    instance(), instance(), instance(), instance(), instance(),
                    instance(), instance(), instance(), instance()
                )
            }
            // A singleton, so one product list presenter and whatever it holds last for the whole
            // process instead of per screen.
            bind<ProductListPresenter>() with singleton { ProductListPresenter(instance(), instance(), instance(), instance()) }
            // Also a singleton: the basket presenter is shared by every screen that resolves it.
            bind<OrdersBasketPresenter>() with singleton { OrdersBasketPresenter() }
            // This presenter and the ones down to BonusLevelsPresenter are providers, built anew
            // for each lookup, so none of them keeps state between screens.
            bind<OrderAcceptedPresenter>() with provider { OrderAcceptedPresenter(instance(), instance()) }
            bind<AdditionalSalesPresenter>() with provider { AdditionalSalesPresenter() }
            bind<SousSalesPresenter>() with provider { SousSalesPresenter(instance()) }
            bind<ProductDetailsPresenter>() with provider { ProductDetailsPresenter(instance(), instance(), instance()) }
            bind<SendConfirmationCodePresenter>() with provider { SendConfirmationCodePresenter() }
            bind<EnterConfirmationCodePresenter>() with provider { EnterConfirmationCodePresenter() }
            bind<UserProfilePresenter>() with provider { UserProfilePresenter() }
            bind<PromotionsPresenter>() with provider { PromotionsPresenter() }
            bind<RegistrationFragmentPresenter>() with provider { RegistrationFragmentPresenter(instance(), instance()) }
            bind<INotificationListPresenter>() with provider { NotificationListPresenter(instance()) }
            bind<WishListPresenter>() with provider { WishListPresenter(instance(), instance(), instance(), instance()) }
            bind<IBonusLevelsPresenter>() with provider { BonusLevelsPresenter(instance(), instance()) }
            bind<FirebaseMessaging>() with singleton { FirebaseMessaging.getInstance() }
            // The same FirebaseAnalytics object that Analytic uses, since getInstance returns one
            // per process.
            bind<FirebaseAnalytics>() with singleton { FirebaseAnalytics.getInstance(context) }
            bind<TelegramLogger>() with singleton { TelegramLogger() }
            bind<IAwardsApi>() with singleton { AwardsApi(instance()) }
            bind<IBlackListApi>() with singleton { BlackListApi(instance()) }
            bind<PushNotificationsApi>() with singleton { PushNotificationsApi(instance()) }
            // One helper for the process, shared by both DAOs below, so they work on the same open
            // database.
            bind<AppDatabase>() with singleton { AppDatabase(context) }
            // Has to stay a singleton: followers get new ids through this instance's in-memory
            // subject, which inserts through another instance would not reach.
            bind<LastNotificationIdDao>() with singleton { LastNotificationIdDao(instance()) }
            bind<ProductDao>() with singleton { ProductDao(instance()) }
            bind<INotificationRepository>() with singleton { NotificationRepository(instance(), instance(), instance()) }
            // An empty object compiles only when every member of the interface has a default body,
            // so each call here runs those defaults.
            bind<IDataBaseUseCase>() with singleton { object : IDataBaseUseCase {} }
            // As above, the interface's own default members answer every call.
            bind<IFirebasePanda>() with singleton { object : IFirebasePanda {} }
            bind<APIIikoObservers>() with singleton { APIIikoObservers() }
            // menu
            bind<IMenuPresenter>() with provider { MenuPresenter(instance(), instance(), instance(), instance()) }
            // Registers the existing TextHelper object itself instead of building one.
            bind<TextHelper>() with instance(TextHelper)
            bind<GoogleAnalytics>() with singleton { GoogleAnalytics.getInstance(context) }
            bind<AppEventsLogger>() with singleton { AppEventsLogger.newLogger(context) }
            // Account and other tab screens.
            bind<IPushNotificationsPresenter>() with provider { PushNotificationsPresenter() }
            // A fresh order-history presenter per lookup, with two dependencies from the
            // container.
            bind<MyOrdersPresenter>() with provider { MyOrdersPresenter(instance(), instance()) }
            // An anonymous subclass with an empty body compiles only when
            // DeliveryHistoryStatusHelper has no abstract members, and it behaves exactly as that
            // class.
            bind<com.galmevio.shifu.view.adapter.expandablesMyOrders.utils.DeliveryHistoryStatusHelper>() with singleton { object : com.galmevio.shifu.view.adapter.expandablesMyOrders.utils.DeliveryHistoryStatusHelper() {} }
            // product details
            bind<IProductModifierPresenter>() with provider { ProductModifierPresenter(instance(), instance()) }
            bind<IPredictionRepository>() with singleton { PredictionRepository(instance(), instance(), instance()) }
        }
    }

    /**
     * Resolves the replayed Flowable above, so every caller shares one subscription to the
     * settings and gets the latest Constants at once; init must have run first.
     */
    fun constants(): Flowable<Constants> = kodein.instance()

    /** A Retrofit service of type T on the given address (Gson, RxJava 2). */
    private inline fun <reified T> createApi(baseUrl: String, client: OkHttpClient = OkHttpClient(),
                                             callAdapter: CallAdapter.Factory = RxJava2CallAdapterFactory.create()): T = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(callAdapter)
        .build()
        .create(T::class.java)
}
