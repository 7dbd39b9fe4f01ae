package com.galmevio.shifu.data.net.api.novaPoshtaApi

import com.galmevio.shifu.data.net.api.novaPoshtaApi.entities.response.CityResponse
import com.galmevio.shifu.data.net.api.novaPoshtaApi.entities.response.PointResponse
import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

/** Nova Poshta's API: the cities it serves and a city's branches (points), for delivery to a branch. */
interface NovaPoshtaApi {
    @POST("json/")
    fun getCities(@Body request: Request): Single<CityResponse>

    @POST("json/")
    fun getPoints(@Body request: Request): Single<PointResponse>

    class Request(val apiKey: String?, val calledMethod: String, val methodProperties: Map<String, String>) {
        val modelName = "Address"
    }

    companion object {
        /** The system property novaposhta.url, when set, points the API at another address. */
        fun createApi(): NovaPoshtaApi = Retrofit.Builder()
            .baseUrl(System.getProperty("novaposhta.url", "https://api.novaposhta.ua/v2.0/"))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(NovaPoshtaApi::class.java)

        fun cities(apiKey: String?, text: String) = Request(apiKey, "getCities", mapOf("FindByString" to text))

        fun points(apiKey: String?, cityRef: String) = Request(apiKey, "getWarehouses", mapOf("CityRef" to cityRef))
    }
}
