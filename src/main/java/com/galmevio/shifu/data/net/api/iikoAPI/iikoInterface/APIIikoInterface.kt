package com.galmevio.shifu.data.net.api.iikoAPI.iikoInterface

import com.galmevio.shifu.data.net.api.iikoAPI.entities.CalculateCheckInResponse
import com.galmevio.shifu.data.net.api.iikoAPI.entities.DeliveryRestriction
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * The iiko API; the full addresses come from UrlUtil.
 */
interface APIIikoInterface {
    @GET
    fun getToken(@Url url: String): Single<String>

    @POST
    fun calculateCheckIn(@Url url: String, @Body body: Any): Single<CalculateCheckInResponse>

    @GET
    fun getDeliveryRestriction(@Url url: String): Single<DeliveryRestriction>
}
