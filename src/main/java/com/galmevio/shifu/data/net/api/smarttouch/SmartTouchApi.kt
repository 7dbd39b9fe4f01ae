/*
 * Retrofit declaration of the SmartTouch web API, where every call returns an RxJava Single. It
 * covers the guest list and guest creation, the menu price list and item photos, order and
 * order-item queries and writes, and user card creation. Reads of orders and their items post a
 * Query body to the query_new paths. Writes post request objects and get back a Result. Orders
 * have separate write calls for the header and for the items. The companion builds a configured
 * instance from ApiSettings.SmartTouchData and also builds direct photo URLs from the same domain.
 */
package com.galmevio.shifu.data.net.api.smarttouch

import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ApiSettings
import com.galmevio.shifu.data.net.api.smarttouch.pojo.CreateCardRequest
import com.galmevio.shifu.data.net.api.smarttouch.pojo.CreateOrderItemRequest
import com.galmevio.shifu.data.net.api.smarttouch.pojo.CreateOrderRequest
import com.galmevio.shifu.data.net.api.smarttouch.pojo.CreateUserRequest
import com.galmevio.shifu.data.net.api.smarttouch.pojo.Guest
import com.galmevio.shifu.data.net.api.smarttouch.pojo.Order
import com.galmevio.shifu.data.net.api.smarttouch.pojo.OrderItem
import com.galmevio.shifu.data.net.api.smarttouch.pojo.Product
import com.galmevio.shifu.data.net.api.smarttouch.pojo.Query
import com.galmevio.shifu.data.net.api.smarttouch.pojo.Result
import com.galmevio.shifu.data.utils.RetrofitUtil
import io.reactivex.Single
import okhttp3.Credentials
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface SmartTouchApi {

    @GET("webapi/func_call/guests_list")
    fun getUsers(): Single<Guest.GuestsResponse>

    /**
     * Returns the raw ResponseBody, so the image bytes reach the caller without going through the
     * JSON converter.
     */
    @GET("dictionary/menu/photoItem/{photo_id}")
    fun getProductPhoto(@Path("photo_id") photoId: String): Single<ResponseBody>

    // ----------------------------- Методы ---------------------------
    @GET("webapi/func_call/pos_price_list_new")
    fun getMenu(): Single<Product.ProductsResponse>

    // ----------------------------- Заказы ---------------------------
    @POST("webapi/object/query_new/orders")
    fun getOrders(@Body query: Query): Single<Order.OrdersResponse>

    @POST("webapi/object/orders")
    fun setOrderHeader(@Body request: CreateOrderRequest): Single<Result>

    @POST("webapi/object/order_items")
    fun setOrderItem(@Body request: CreateOrderItemRequest): Single<Result>

    /**
     * Uses the same Query body type as getOrders, but posts it to the order_items query path.
     */
    @POST("webapi/object/query_new/order_items")
    fun getOrderItems(@Body query: Query): Single<OrderItem.OrderItemResponse>

    // -----------------------------Карты пользователей ---------------------------
    @POST("webapi/object/cards")
    fun createUserCard(@Body request: CreateCardRequest): Single<Result>

    // ----------------------------- Гости ---------------------------

    @POST("webapi/object/guests")
    fun createUser(@Body request: CreateUserRequest): Single<Result>

    companion object {
        const val SUCCESS_RESPONSE = "ok"
        // The pattern keeps whole seconds only, with no fraction or zone offset.
        const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"

        // Each call builds a new client and Retrofit instance, with domain as the base URL. The
        // interceptor adds a JSON Content-Type and a Basic Authorization header to every request.
        // OkHttp's Credentials.basic builds that header as Base64 of "login:password".
        fun createApi(smartTouchData: ApiSettings.SmartTouchData): SmartTouchApi =
            smartTouchData.run {
                RetrofitUtil.getBaseJsonRetrofit(
                    domain,
                    RetrofitUtil.getBaseClientBuilder()
                        .addInterceptor(
                            RetrofitUtil.createAddHeaderInterceptor(
                                "Content-Type" to "application/json",
                                "Authorization" to Credentials.basic(login, password)
                            )
                        ).build()
                ).create(SmartTouchApi::class.java)
            }

        // Appends the path directly to domain with no separator, so a domain "X/" and id 42 give
        // "X/dictionary/menu/photoItem/42". The id is a Long here but a String in getProductPhoto.
        fun createPhotoUrl(smartTouchData: ApiSettings.SmartTouchData, photoId: Long): String =
            smartTouchData.run { "$domain" + "dictionary/menu/photoItem/$photoId" }
    }
}
