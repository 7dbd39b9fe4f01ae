/*
 * Form-encoded order posting and a factory. postOrderToPanda merges two field maps with six fixed
 * fields, and @SerializedName maps order_id to orderId.
 */
package com.galmevio.shifu.data.net.api.pandaAPI.interfaces

import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ApiSettings
import com.galmevio.shifu.data.utils.RetrofitUtil
import com.google.gson.annotations.SerializedName
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * FrontPad's order API at the brand's domain: the brand's secret, the products and their amounts
 * as product[i] and product_kol[i] fields.
 */
interface IApiPanda {

    /**
     * Each map entry becomes its own form field. For two products the maps hold product[0],
     * product[1] and product_kol[0], product_kol[1], and a product and its amount must share an
     * index.
     */
    @FormUrlEncoded
    @POST("index.php?new_order")
    fun postOrderToPanda(
        @FieldMap products: Map<String, String>,
        @FieldMap productsKol: Map<String, String>,
        @Field("secret") token: String,
        @Field("name") name: String,
        @Field("datetime") time: String,
        @Field("pay") pay: String,
        @Field("descr") comment: String,
        @Field("phone") phone: String
    ): Observable<NewOrderResponse>

    /**
     * orderId is nullable, so a reply without order_id still parses.
     */
    class NewOrderResponse(val result: String, @SerializedName("order_id") val orderId: Long?)

    companion object {
        fun createApi(data: ApiSettings.FrontPadData): IApiPanda = RetrofitUtil.getBaseJsonRetrofit(data.domain).create(IApiPanda::class.java)
    }
}
