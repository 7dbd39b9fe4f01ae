/*
 * Declares the Retrofit POST endpoints of the iikoTransport API and builds a client for them. Each
 * method takes its full address from an @Url default supplied by IikoTransportUrl. getToken is the
 * only call without an Authorization header; every other method takes that header value as its
 * first argument. Request bodies are written and responses parsed by a Gson converter, and results
 * come back as RxJava Single or Observable streams.
 */
package com.galmevio.shifu.data.net.api.iikoTransportAPI

import com.google.gson.GsonBuilder
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ApiSettings
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.CheckOrderBody
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.CreateOrUpdateUserBody
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.CreateOrderOrDeliveryBody
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.GetCouriersLocationBody
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.GetMenuBody
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.GetOrdersHistoryBody
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.GetStopListBody
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.GetStreetsByCityBody
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.GetTokenBody
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.GetUserBody
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.RefillBalanceBody
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.response.CheckOrderResponse
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.response.CreateOrUpdateUserResponse
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.response.CreateOrderOrDeliveryResponse
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.response.GetCouriersLocationResponse
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.response.GetMenuResponse
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.response.GetOrdersHistoryResponse
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.response.GetOrganisationsResponse
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.response.GetStopListResponse
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.response.GetStreetsByCityResponse
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.response.GetTokenResponse
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.response.GetUserResponse
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.response.RefillBalanceResponse
import com.galmevio.shifu.data.utils.RetrofitUtil
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Kotlin evaluates these default arguments on every call, so each IikoTransportUrl getter or
 * function is read afresh and follows the current VPN and domain settings. Passing url explicitly
 * skips them.
 */
interface APIIikoTransportInterface {
    /**
     * The body defaults to the literal {} with a JSON UTF-8 media type, so callers need to pass
     * only the token; a new RequestBody is built on each call.
     */
    @POST
    fun getOrganisations(
        @Header("Authorization") token: String,
        @Url url: String = IikoTransportUrl.organisations,
        @Body body: RequestBody = RequestBody.create("application/json; charset=UTF-8".toMediaTypeOrNull(), "{}")
    ): Single<GetOrganisationsResponse>

    /**
     * Unlike most calls here this returns an Observable; with Retrofit's RxJava adapter it emits
     * the one parsed response and completes.
     */
    @POST
    fun getMenu(
        @Header("Authorization") token: String,
        @Url url: String = IikoTransportUrl.menu,
        @Body body: GetMenuBody
    ): Observable<GetMenuResponse>

    @POST
    fun getUser(
        @Header("Authorization") token: String,
        @Url url: String = IikoTransportUrl.user,
        @Body body: GetUserBody
    ): Single<GetUserResponse>

    /**
     * The delivery-date and phone filters travel in GetOrdersHistoryBody; the path is the
     * deliveries-by-date-and-phone endpoint.
     */
    @POST
    fun getOrdersHistory(
        @Header("Authorization") token: String,
        @Url url: String = IikoTransportUrl.ordersHistory,
        @Body body: GetOrdersHistoryBody
    ): Single<GetOrdersHistoryResponse>


    /**
     * Defaults to the delivery-creation path, not createOrder(); to create a plain order, a caller
     * must pass url = IikoTransportUrl.createOrder() explicitly.
     */
    @POST
    fun createOrderOrDelivery(
        @Header("Authorization") token: String,
        @Url url: String = IikoTransportUrl.createDelivery(),
        @Body body: CreateOrderOrDeliveryBody
    ): Observable<CreateOrderOrDeliveryResponse>

    /**
     * Has no Authorization header because it posts the login in GetTokenBody to the access_token
     * path, which is where the header value for the other calls comes from.
     */
    @POST
    fun getToken(
        @Url url: String = IikoTransportUrl.token,
        @Body apiLogin: GetTokenBody): Single<GetTokenResponse>

    @POST
    fun createOrUpdateUser(
        @Header("Authorization") token: String,
        @Url url: String = IikoTransportUrl.createOrUpdateUser(),
        @Body body: CreateOrUpdateUserBody
    ): Single<CreateOrUpdateUserResponse>

    @POST
    fun getStreetsByCity(
        @Header("Authorization") token: String,
        @Url url: String = IikoTransportUrl.streetsByCity,
        @Body body: GetStreetsByCityBody
    ): Single<GetStreetsByCityResponse>

    /**
     * Targets the delivery_restrictions/allowed path, not the deliveryRestriction property's path.
     */
    @POST
    fun checkOrder(
        @Header("Authorization") token: String,
        @Url url: String = IikoTransportUrl.checkOrder(),
        @Body body: CheckOrderBody
    ): Single<CheckOrderResponse>

    @POST
    fun getStopList(
        @Header("Authorization") token: String,
        @Url url: String = IikoTransportUrl.stopList,
        @Body body: GetStopListBody
    ): Single<GetStopListResponse>

    @POST
    fun getCouriersLocation(
        @Header("Authorization") token: String,
        @Url url: String = IikoTransportUrl.couriersLocation,
        @Body body: GetCouriersLocationBody
    ): Single<GetCouriersLocationResponse>

    /**
     * The default is the wallet topup function, not the refillBalance property of the same name,
     * whose path lacks the api/1 prefix.
     */
    @POST
    fun refillBalance(
        @Header("Authorization") token: String,
        @Url url: String = IikoTransportUrl.refillBalance(),
        @Body body: RefillBalanceBody
    ): Single<RefillBalanceResponse>

    companion object {
        // Built with default settings and shared by every client that createApi returns.
        private val gson = GsonBuilder().create()
        fun createApi(data: ApiSettings.IikoTransportData): APIIikoTransportInterface {
            // data.domain becomes Retrofit's base URL, but when a method's @Url is a full address,
            // Retrofit sends the request there instead. That address is built from
            // constants.apiSettings, not from this data object.
            return RetrofitUtil.getBaseJsonRetrofit(
                data.domain,
                gsonConverterFactory = GsonConverterFactory.create(gson)
            ).create(APIIikoTransportInterface::class.java)
        }
    }
}
