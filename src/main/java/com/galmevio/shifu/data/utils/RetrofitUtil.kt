/*
 * Builds Retrofit instances that convert JSON with Gson and return RxJava 2 types, plus an OkHttp
 * interceptor that puts fixed headers on each request. A client built from getBaseClientBuilder
 * with that interceptor can be passed in as client.
 */
package com.galmevio.shifu.data.utils

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit clients for the POS back ends' JSON APIs.
 */
object RetrofitUtil {

    /**
     * A new builder per call, so interceptors added by one caller never reach another caller's
     * client.
     */
    fun getBaseClientBuilder(): OkHttpClient.Builder = OkHttpClient.Builder()

    /**
     * The plain RxJava 2 adapter runs each call on the thread that subscribes, so callers choose
     * the scheduler.
     */
    fun getBaseJsonRetrofit(
        baseUrl: String,
        client: OkHttpClient = getBaseClientBuilder().build(),
        gsonConverterFactory: GsonConverterFactory = GsonConverterFactory.create()
    ): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(gsonConverterFactory)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    /** Adds these headers to every request. */
    fun createAddHeaderInterceptor(vararg headers: Pair<String, String>): Interceptor = Interceptor { chain ->
        chain.proceed(chain.request().newBuilder().apply {
            // header() replaces any value already under that name, and a later pair with the same
            // name wins over an earlier one.
            headers.forEach { (name, value) -> header(name, value) }
        }.build())
    }
}
