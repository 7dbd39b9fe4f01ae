/*
 * Each call takes its complete address through @Url, so the caller builds the path and query.
 * Retrofit ignores its base URL whenever that address is absolute. Every call returns a Single
 * except refillBalance, whose Completable only signals success or error.
 */
package com.galmevio.shifu.data.net.api.iikoAPI.iikoInterface

import com.galmevio.shifu.data.net.api.iikoAPI.entities.CalculateCheckInResponse
import com.galmevio.shifu.data.net.api.iikoAPI.entities.DeliveryHistoryIiko
import com.galmevio.shifu.data.net.api.iikoAPI.entities.DeliveryRestriction
import com.galmevio.shifu.data.net.api.iikoAPI.entities.NomenclatureIiko
import com.galmevio.shifu.data.net.api.iikoAPI.entities.OrderInfoIiko
import com.galmevio.shifu.data.net.api.iikoAPI.entities.ResponseCheckOrderToIiko
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.CreateOrUpdateUserBody
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.RefillBalanceBody
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.response.GetStopListResponse
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.response.GetStreetsByCityResponse
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.response.GetUserResponse
import com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * The iiko API; the full addresses come from UrlUtil.
 */
interface APIIikoInterface {
    /**
     * Emits the response body as a plain String.
     */
    @GET
    fun getToken(@Url url: String): Single<String>

    /**
     * body is typed Any, so any object the converter can serialize may be posted.
     */
    @POST
    fun calculateCheckIn(@Url url: String, @Body body: Any): Single<CalculateCheckInResponse>

    @GET
    fun getDeliveryRestriction(@Url url: String): Single<DeliveryRestriction>

    /**
     * Emits the whole nomenclature, groups and products, in one response.
     */
    @GET
    fun getProductList(@Url url: String): Single<NomenclatureIiko>

    @GET
    fun getStopList(@Url url: String): Single<GetStopListResponse>

    @GET
    fun getUser(@Url url: String): Single<GetUserResponse>

    @POST
    fun createOrUpdateUser(@Url url: String, @Body body: CreateOrUpdateUserBody): Single<String>

    /**
     * Completes on a 2xx status and fails with an HttpException otherwise; no response body is
     * read.
     */
    @POST
    fun refillBalance(@Url url: String, @Body body: RefillBalanceBody): Completable

    @GET
    fun getStreets(@Url url: String): Single<GetStreetsByCityResponse>

    /**
     * checkOrder takes the same PostOrderToIiko as postOrder, so one body can be checked first and
     * then placed unchanged.
     */
    @POST
    fun checkOrder(@Url url: String, @Body body: PostOrderToIiko): Single<ResponseCheckOrderToIiko>

    @POST
    fun postOrder(@Url url: String, @Body body: PostOrderToIiko): Single<OrderInfoIiko>

    @GET
    fun getHistoryOrders(@Url url: String): Single<DeliveryHistoryIiko>
}
