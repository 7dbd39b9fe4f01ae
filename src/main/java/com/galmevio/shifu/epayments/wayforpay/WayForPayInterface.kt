package com.galmevio.shifu.epayments.wayforpay

import com.galmevio.shifu.epayments.wayforpay.entities.CheckStatusRequest
import com.galmevio.shifu.epayments.wayforpay.entities.CheckStatusResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

/** WayForPay's API: a payment's status by its order reference. */
interface WayForPayInterface {
    @POST("api")
    fun checkStatus(@Body request: CheckStatusRequest): Single<CheckStatusResponse>
}

/** What the WayForPay payment page reports at its end. */
class WayForPayBody {
    var orderReference: String? = null
    var transactionStatus: String? = null
}
