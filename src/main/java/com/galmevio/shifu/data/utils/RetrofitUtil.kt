package com.galmevio.shifu.data.utils

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit clients for the JSON back ends: Gson bodies, RxJava 2 calls.
 */
object RetrofitUtil {
    fun getBaseJsonRetrofit(
        baseUrl: String,
        client: OkHttpClient = OkHttpClient(),
        gsonConverterFactory: GsonConverterFactory = GsonConverterFactory.create()
    ): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(gsonConverterFactory)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
}
