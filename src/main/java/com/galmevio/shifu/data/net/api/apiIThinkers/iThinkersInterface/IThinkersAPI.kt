package com.galmevio.shifu.data.net.api.apiIThinkers.iThinkersInterface

import com.galmevio.shifu.data.net.api.apiIThinkers.pojo.AddOrderBody
import com.galmevio.shifu.data.net.api.apiIThinkers.responses.AddOrderResponse
import com.galmevio.shifu.data.net.api.apiIThinkers.responses.PostPhotoResponse
import io.reactivex.Single
import okhttp3.MultipartBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * The iThinkers server: sends e-mails and Telegram messages for the app, keeps review photos and
 * relays orders to the brand's POS system, Telegram chat and mail.
 */
interface IThinkersAPI {
    @FormUrlEncoded
    @POST("email")
    fun sendEmail(@Field("subject") subject: String, @Field("text") text: String, @Field("email") email: String): Single<Any>

    @FormUrlEncoded
    @POST("telegram")
    fun sendOrderTelegram(@Field("text") text: String, @Field("chatId") chatId: String, @Field("token") token: String): Single<Any>

    @POST("orders")
    fun addOrder(@Body body: AddOrderBody): Single<AddOrderResponse>

    @Multipart
    @POST("photo")
    fun postPhoto(@Part photo: MultipartBody.Part): Single<PostPhotoResponse>

    companion object {
        /** The text made safe for Telegram's HTML mode, tags kept: a bare ampersand escaped. */
        @JvmStatic
        fun formatMgs(message: String): String = message.replace(Regex("&(?!(amp|lt|gt|quot);)"), "&amp;")

        /** The system property ithinkers.url, when set, points the server at another address. */
        fun createApi(): IThinkersAPI = Retrofit.Builder()
            .baseUrl(System.getProperty("ithinkers.url", "https://api.ithinkers.example/"))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(IThinkersAPI::class.java)
    }
}
