/*
 * Two Retrofit clients share this interface: a createApi instance serves the Poster paths, and a
 * createTelegramApi instance serves sendMessage. The Poster base is data.domain plus /api/, so a
 * relative path such as menu.getProducts resolves to that domain's /api/menu.getProducts. The
 * Poster Gson maps camelCase fields to snake_case keys, so a property clientId reads and writes
 * client_id. The Telegram base already holds bot<token>/, so sendMessage needs no token field.
 * Each Poster call returns an RxJava Single, Observable or Flowable, except getProductListCall.
 */
package com.galmevio.shifu.data.net.api.posterAPI.interfaceAPI

import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ApiSettings
import com.galmevio.shifu.data.net.api.posterAPI.entities.IncomingOrdersResponse
import com.galmevio.shifu.data.net.api.posterAPI.entities.LoyaltyRules
import com.galmevio.shifu.data.net.api.posterAPI.entities.reservation.TablesReservationResponse
import com.galmevio.shifu.data.net.api.posterAPI.responses.PromotionProduct
import com.galmevio.shifu.data.net.api.posterAPI.responses.ResponcePosterOrder
import com.galmevio.shifu.data.net.api.posterAPI.responses.ResponsePostOrder
import com.galmevio.shifu.data.net.api.posterAPI.responses.ResponseStorageLeftovers
import com.galmevio.shifu.data.net.api.posterAPI.responses.ResponseUserInfo
import com.galmevio.shifu.domain.model.poster.pojo.GroupPosterResponse
import com.galmevio.shifu.domain.model.poster.pojo.ProductData.ResponseCategories
import com.galmevio.shifu.domain.model.poster.pojo.ProductData.ResponseProducts
import com.galmevio.shifu.domain.model.poster.pojo.ProductData.Response_
import com.galmevio.shifu.domain.model.poster.pojo.ResponcePromotions.Responce
import com.galmevio.shifu.domain.model.poster.pojo.TransactionProducts.TransactionProducts
import com.galmevio.shifu.domain.model.poster.pojo.myOrders.ResponseMyOrders
import com.galmevio.shifu.domain.model.poster.pojo.user.CreateNewUsers
import com.galmevio.shifu.domain.model.poster.pojo.user.DeleteResponse
import com.galmevio.shifu.domain.model.poster.pojo.user.EditProfile
import com.galmevio.shifu.domain.model.poster.pojo.user.Response
import com.galmevio.shifu.domain.model.poster.pojo.user.ResponseBonuses
import com.galmevio.shifu.domain.model.poster.pojo.user.User
import com.galmevio.shifu.domain.model.poster.pojo.user.UserInfo
import com.galmevio.shifu.domain.model.telegram.pojo.Result
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The Poster POS API of the brand's account (the methods with a request annotation, built by
 * createApi) and the brand's Telegram bot (sendOrderTelegram, built by createTelegramApi). The
 * methods without one are served by APIPosterObservers only.
 */
interface APIInterfacePoster {
    /**
     * Sends no storage_id; the overload below adds one as a query value.
     */
    @GET("storage.getStorageLeftovers")
    fun getStorageLeftovers(): Flowable<ResponseStorageLeftovers>

    @GET("storage.getStorageLeftovers")
    fun getStorageLeftovers(@Query("storage_id") id: String): Flowable<ResponseStorageLeftovers>

    /**
     * token is sent here as a form field, and the createApi interceptor still adds it to the URL
     * as well.
     */
    @FormUrlEncoded
    @POST("clients.changeClientBonus")
    fun changeUserBonuses(@Field("token") token: String, @Field("client_id") client_id: String, @Field("count") count: String): Single<ResponseBonuses>

    /**
     * Same endpoint as getProductList, but returned as a Retrofit Call, which the caller runs with
     * execute() or enqueue() instead of subscribing.
     */
    @GET("menu.getProducts")
    fun getProductListCall(): Call<ResponseProducts>

    @GET("menu.getProducts")
    fun getProductList(): Observable<ResponseProducts>

    @FormUrlEncoded
    @POST("clients.removeClient")
    fun deleteUser(@Field("client_id") client_id: String): Single<DeleteResponse>

    /**
     * This method has no HTTP annotation, so Retrofit throws an IllegalArgumentException when it
     * is called on a createApi instance. The same holds for getUser, getUserInfoSingle,
     * getPromotions, sendApplicationTelegram and the three-argument sendOrderTelegram.
     */
    fun getProduct(): Observable<Response_>

    @GET("menu.getCategories")
    fun getCategories(): Single<ResponseCategories>

    @GET("clients.getClients")
    fun getContactList(@Query("phone") phone: String): Single<User>

    fun getUser(phone: String): Flowable<Response>

    @GET("clients.getClient")
    fun getUserInfoObservable(@Query("client_id") client_id: Int): Observable<UserInfo>

    fun getUserInfoSingle(client_id: Int): Observable<ResponseUserInfo>

    /**
     * Posts to the fixed clients.createClient path. createClient below sends the same form through
     * a caller-given URL and adds card_number and skip_phone_validation.
     */
    @FormUrlEncoded
    @POST("clients.createClient")
    fun addClient(
        @Field("client_name") client_name: String,
        @Field("phone") phone: String,
        @Field("client_sex") client_sex: Int,
        @Field("client_groups_id_client") client_groups_id_client: String,
        @Field("email") mEmail: String,
        @Field("birthday") mDbo: String,
        @Field("city") cityName: String
    ): Single<CreateNewUsers>

    @FormUrlEncoded
    @POST
    fun createClient(
        @Url url: String,
        @Field("client_name") name: String,
        @Field("phone") phone: String,
        @Field("client_sex") sex: Int = 0,
        @Field("client_groups_id_client") clientGroupId: String,
        @Field("email") email: String,
        @Field("birthday") birthday: String,
        @Field("city") city: String,
        @Field("card_number") cardNumber: String,
        @Field("skip_phone_validation") registrationFromDifferentCountriesAllow: Boolean
    ): Single<CreateNewUsers>

    @FormUrlEncoded
    @POST("clients.updateClient")
    fun updateClient(
        @Field("client_name") name: String,
        @Field("client_id") id: Int,
        @Field("email") email: String,
        @Field("birthday") dbo: String,
        @Field("city") cityName: String,
        @Field("card_number") cardNumber: String?,
        @Field("bonus") bonuses: String?,
        @Field("comment") comment: String?
    ): Single<EditProfile>

    /**
     * Same endpoint with only the five profile fields, all non-null, so every one of them is sent.
     */
    @FormUrlEncoded
    @POST("clients.updateClient")
    fun postEditProfile(
        @Field("client_name") client_name: String,
        @Field("client_id") client_id: Int,
        @Field("email") mEmail: String,
        @Field("birthday") mDbo: String,
        @Field("city") cityName: String
    ): Single<EditProfile>

    /**
     * Sends just client_id and country to clients.updateClient.
     */
    @FormUrlEncoded
    @POST("clients.updateClient")
    fun postEditProfileGroup(@Field("client_id") client_id: Int, @Field("country") mCountry: String): Single<EditProfile>

    /**
     * The body is JSON from the snake_case Gson, so each camelCase property of ResponsePostOrder
     * goes out as a snake_case key; for example, firstName would become first_name.
     */
    @POST("incomingOrders.createIncomingOrder")
    fun postOrder(@Body rp: ResponsePostOrder): Single<ResponcePosterOrder>

    @GET("dash.getTransactions?type=clients")
    fun getMyOrders(
        @Query("id") id: Int,
        @Query("timezone") timezone: String?,
        @Query("date_from") date_from: String,
        @Query("date_to") date_to: String
    ): Observable<ResponseMyOrders>

    @GET("dash.getTransactions?type=clients")
    fun getMyOrders(@Query("id") id: Int, @Query("date_from") date_from: String, @Query("date_to") date_to: String): Observable<ResponseMyOrders>

    @GET("dash.getTransactionProducts")
    fun getTransactionProducts(@Query("transaction_id") transaction_id: Int): Observable<TransactionProducts>

    @GET("clients.getPromotions")
    fun getPromotionsObservable(): Flowable<Responce>

    @GET("clients.getGroups")
    fun getGroups(): Single<GroupPosterResponse?>

    /**
     * timezone defaults to client, and an explicit null drops the parameter. Kotlin callers may
     * omit it, while Java callers pass all three arguments.
     */
    @GET("incomingOrders.getIncomingOrders")
    fun getIncomingOrders(
        @Query("date_from") dateFrom: String,
        @Query("date_to") dateTo: String,
        @Query("timezone") timezone: String? = "client"
    ): Single<IncomingOrdersResponse?>

    @GET("clients.getLoyaltyRules")
    fun getLoyaltyRules(): Single<LoyaltyRules?>

    /**
     * Every value, counts and duration included, goes as a query string, so the caller formats
     * them.
     */
    @GET("incomingOrders.getTablesForReservation")
    fun getTablesForReservation(
        @Query("spot_id") spotId: String,
        @Query("duration") duration: String,
        @Query("guests_count") guestsCount: String,
        @Query("date_reservation") dateReservation: String
    ): Single<TablesReservationResponse>

    /**
     * type defaults to 1 and the guest's details to null. Null values are left out of the form, so
     * only the six required fields plus type are always sent.
     */
    @FormUrlEncoded
    @POST("incomingOrders.createReservation")
    fun createReservation(
        @Field("spot_id") spotId: String,
        @Field("phone") phone: String,
        @Field("table_id") tableId: String,
        @Field("duration") duration: String,
        @Field("guests_count") guestsCount: String,
        @Field("date_reservation") datetime: String,
        @Field("type") type: Int = 1,
        @Field("first_name") name: String? = null,
        @Field("last_name") lastName: String? = null,
        @Field("email") email: String? = null,
        @Field("sex") sex: String? = null,
        @Field("birthday") birthday: String? = null,
        @Field("address") address: String? = null,
        @Field("comment") comment: String? = null
    ): Single<ResponcePosterOrder>

    fun getPromotions(): Flowable<PromotionProduct>

    /** Sends an HTML message to the brand's Telegram chat through the bot. */
    @FormUrlEncoded
    @POST("sendMessage?parse_mode=HTML")
    fun sendOrderTelegram(@Field("text") text: String, @Field("chat_id") chat_id: String): Single<Result>

    fun sendApplicationTelegram(text: String, chat_id: String): Single<Result>

    fun sendOrderTelegram(text: String, chatId: String, token: String): Single<Result>

    /**
     * Each factory call builds a new Retrofit, and createApi also builds a new OkHttpClient, so
     * two calls give two independent instances.
     */
    companion object {
        /** The account's Poster API (ApiSettings.PosterData.domain); every request carries the account's token. */
        fun createApi(data: ApiSettings.PosterData): APIInterfacePoster = Retrofit.Builder()
            .baseUrl(data.domain + "/api/")
            .client(OkHttpClient.Builder().addInterceptor { chain ->
                val request = chain.request()
                // addQueryParameter appends rather than replaces, so menu.getProducts leaves as
                // menu.getProducts?token=<token>, and a URL that already holds token gets a second
                // one. newBuilder() keeps the method, headers and body.
                chain.proceed(request.newBuilder().url(request.url.newBuilder().addQueryParameter("token", data.token).build()).build())
            }.build())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(APIInterfacePoster::class.java)

        /** The Telegram Bot API for the bot's token; the system property telegram.url, when set, points it at another address. */
        fun createTelegramApi(token: String): APIInterfacePoster = Retrofit.Builder()
            .baseUrl(System.getProperty("telegram.url", "https://api.telegram.org/") + "bot$token/")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(APIInterfacePoster::class.java)
    }
}
