package com.galmevio.shifu.data.net.api.rkeeper

import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ApiSettings
import com.galmevio.shifu.data.net.api.rkeeper.delivery.entities.order.Order
import com.galmevio.shifu.data.utils.RetrofitUtil
import com.galmevio.shifu.domain.model.shifu.User
import io.reactivex.Single
import okhttp3.Credentials
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * r_keeper's client base at the brand's domain: the clients by phone and their order history.
 */
interface RKeeperApi {

    @GET("clients/{phone}")
    fun getClient(@Path("phone") phone: String): Single<User>

    @POST("clients")
    fun createClient(@Body user: User): Single<User>

    @GET("clients/{id}/orders")
    fun getOrders(@Path("id") clientId: String): Single<List<HistoryOrder>>

    /** An order as the history keeps it: the sums in hundredths, the time in milliseconds. */
    class HistoryOrder(val visitID: Long, val date: Long, val orderSum: Long, val status: String, val items: List<Order>)

    companion object {
        fun createApi(data: ApiSettings.RKeeperData): RKeeperApi = RetrofitUtil.getBaseJsonRetrofit(
            data.domain,
            RetrofitUtil.getBaseClientBuilder()
                .addInterceptor(RetrofitUtil.createAddHeaderInterceptor("Authorization" to Credentials.basic(data.login, data.password)))
                .build()
        ).create(RKeeperApi::class.java)
    }
}
