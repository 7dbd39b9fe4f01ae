/*
 * Retrofit interface for the UCS menu service, built from the same r_keeper settings as the other
 * r_keeper clients.
 */
package com.galmevio.shifu.data.net.api.rkeeper

import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ApiSettings
import com.galmevio.shifu.data.net.api.rkeeper.menu.Menu
import com.galmevio.shifu.data.utils.RetrofitUtil
import io.reactivex.Single
import okhttp3.Credentials
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * UCS's menu service for the restaurant (its code) under the licence's product.
 */
interface UcsApi {

    /**
     * restCode and productGuid are sent as query parameters, and the whole menu comes back as one
     * Menu.
     */
    @GET("ucs/menu")
    fun getMenu(@Query("restCode") restCode: String, @Query("productGuid") productGuid: String): Single<Menu>

    companion object {
        // Each request carries basic auth made from the UCS user name and password, plus the UCS
        // token in a separate Token header. The base URL is the r_keeper domain.
        fun createApi(data: ApiSettings.RKeeperData): UcsApi = RetrofitUtil.getBaseJsonRetrofit(
            data.domain,
            RetrofitUtil.getBaseClientBuilder()
                .addInterceptor(
                    RetrofitUtil.createAddHeaderInterceptor(
                        "Authorization" to Credentials.basic(data.ucsUserName, data.ucsPassword),
                        "Token" to data.ucsToken
                    )
                ).build()
        ).create(UcsApi::class.java)
    }
}
