/*
 * Retrofit interface for r_keeper Delivery: it reads, creates and updates clients and their
 * contacts, saves delivery orders and lists a city's streets. createApi adds an SID header to
 * every request. All calls except saveDeliveryOrder scope themselves to the brand's object through
 * the objectId query parameter; saveDeliveryOrder carries objectId inside CreateOrderRequest.
 */
package com.galmevio.shifu.data.net.api.rkeeper.delivery

import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ApiSettings
import com.galmevio.shifu.data.net.api.rkeeper.delivery.entities.client.Client
import com.galmevio.shifu.data.net.api.rkeeper.delivery.entities.client.CreateClientRequest
import com.galmevio.shifu.data.net.api.rkeeper.delivery.entities.client.UpdateClientContactRequest
import com.galmevio.shifu.data.net.api.rkeeper.delivery.entities.client.UpdateClientRequest
import com.galmevio.shifu.data.net.api.rkeeper.delivery.entities.order.CreateOrderRequest
import com.galmevio.shifu.data.net.api.rkeeper.delivery.entities.order.PayType
import com.galmevio.shifu.data.net.api.rkeeper.delivery.entities.street.Street
import com.galmevio.shifu.data.utils.RetrofitUtil
import com.google.gson.GsonBuilder
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * UCS's delivery service (r_keeper Delivery) for the brand's object: clients, their contacts,
 * delivery orders and streets.
 */
interface DlvUcsApi {

    /**
     * objectId is nullable here. Retrofit leaves a null query parameter out of the URL, so the
     * lookup can go without the object.
     */
    @GET("dlv/clients/{id}")
    fun getClientById(@Path("id") id: String, @Query("objectId") objectId: Long?): Single<Client>

    /**
     * The created client comes back with only its id, which the contact endpoints need afterwards.
     */
    @POST("dlv/clients")
    fun createClient(@Query("objectId") objectId: Long, @Body request: CreateClientRequest): Single<CreatedClient>

    /**
     * The client update and both contact calls return the raw ResponseBody, which is never parsed
     * into a model.
     */
    @PUT("dlv/clients/{id}")
    fun updateClient(@Path("id") id: String, @Query("objectId") objectId: Long, @Body request: UpdateClientRequest): Single<ResponseBody>

    @PUT("dlv/clients/{clientId}/contacts/{contactId}")
    fun updateClientContact(
        @Path("clientId") clientId: String,
        @Path("contactId") contactId: String,
        @Query("objectId") objectId: Long,
        @Body request: UpdateClientContactRequest
    ): Single<ResponseBody>

    /**
     * The new contact reuses CreateClientRequest.Contact, so it sends a type and a value but no
     * id.
     */
    @POST("dlv/clients/{clientId}/contacts")
    fun createClientContact(
        @Path("clientId") clientId: String,
        @Query("objectId") objectId: Long,
        @Body contact: CreateClientRequest.Contact
    ): Single<ResponseBody>

    /**
     * The answer gives the visit id and the order sum in hundredths.
     */
    @POST("dlv/orders")
    fun saveDeliveryOrder(@Body request: CreateOrderRequest): Single<SavedOrder>

    /**
     * The street list is per city and per object.
     */
    @GET("dlv/streets")
    fun getStreets(@Query("cityId") cityId: String, @Query("objectId") objectId: Long): Single<List<Street>>

    class CreatedClient(val id: String)

    /** The visit's id and the order's sum in hundredths. */
    class SavedOrder(val visitID: Long, val orderSum: Long)

    companion object {
        // A null SID is sent as an empty header value. The custom Gson writes PayType through its
        // own serializer. It also formats every Date as a local date-time with no zone, so
        // CreateOrderRequest.date goes out in the device's default time zone.
        fun createApi(data: ApiSettings.RKeeperData): DlvUcsApi = RetrofitUtil.getBaseJsonRetrofit(
            data.domain,
            RetrofitUtil.getBaseClientBuilder()
                .addInterceptor(RetrofitUtil.createAddHeaderInterceptor("SID" to data.dlvUcsSID.orEmpty()))
                .build(),
            gsonConverterFactory = GsonConverterFactory.create(
                GsonBuilder()
                    .registerTypeAdapter(PayType::class.java, PayType.JSON_SERIALIZER)
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    .create()
            )
        ).create(DlvUcsApi::class.java)
    }
}
