/*
 * Retrofit interface with one POST that sends the request as JSON through Gson and returns an
 * RxJava Single. Each createApi call builds a new Retrofit client instead of reusing one.
 */
package com.galmevio.shifu.data.net.api.cardpr

import com.galmevio.shifu.data.net.api.cardpr.pojo.CreateOrUpdateUserRequest
import com.galmevio.shifu.data.net.api.cardpr.pojo.CreateOrUpdateUserResponse
import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * CardPr: digital loyalty cards for Google Pay wallets.
 */
interface CardPrApi {
    /**
     * Relative path, resolved against the base URL.
     */
    @POST("users")
    fun createOrUpdateUser(@Body request: CreateOrUpdateUserRequest): Single<CreateOrUpdateUserResponse>

    companion object {
        // Ends with a slash, which Retrofit requires of a base URL that has a path.
        private const val BASE_URL = "https://api.cardpr.com/"

        /** The system property cardpr.url, when set, points the API at another address. */
        fun createApi(): CardPrApi = Retrofit.Builder()
            .baseUrl(System.getProperty("cardpr.url", BASE_URL))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(CardPrApi::class.java)
    }
}
