package com.galmevio.shifu.data.net.api.worldTimeAPI

import com.galmevio.shifu.data.net.api.worldTimeAPI.entities.GetTimeResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path

/** World time API: the current time in a time zone ("Europe/Kiev"), to correct the device clock. */
interface WorldTimeApi {
    @GET("api/timezone/{city}")
    fun getTimeByCity(@Path("city", encoded = true) city: String): Single<GetTimeResponse>
}
