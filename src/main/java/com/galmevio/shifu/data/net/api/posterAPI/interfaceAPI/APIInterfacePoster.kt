package com.galmevio.shifu.data.net.api.posterAPI.interfaceAPI

import com.galmevio.shifu.domain.model.telegram.pojo.Result
import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface APIInterfacePoster {
    /** Sends an HTML message to the brand's Telegram chat through the bot. */
    @FormUrlEncoded
    @POST("sendMessage?parse_mode=HTML")
    fun sendOrderTelegram(@Field("text") text: String, @Field("chat_id") chat_id: String): Single<Result>

    companion object {
        /** The Telegram Bot API for the bot's token; the system property telegram.url, when set, points it at another address. */
        fun createTelegramApi(token: String): APIInterfacePoster = Retrofit.Builder()
            .baseUrl(System.getProperty("telegram.url", "https://api.telegram.org/") + "bot$token/")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(APIInterfacePoster::class.java)
    }
}
