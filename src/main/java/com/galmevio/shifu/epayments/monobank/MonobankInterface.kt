/*
 * The two calls MonobankActivity makes, in order: create an invoice, then read its status by the
 * invoiceId the creation returned. Both send the merchant token as a header and decode an Invoice.
 */
package com.galmevio.shifu.epayments.monobank

import com.galmevio.shifu.epayments.monobank.entities.CreateInvoiceBody
import com.galmevio.shifu.epayments.monobank.entities.Invoice
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/** monobank acquiring's invoices: X-Token is the merchant's token. */
interface MonobankInterface {
    @POST("api/merchant/invoice/create")
    fun createInvoice(@Header("X-Token") token: String, @Body body: CreateInvoiceBody): Single<Invoice>

    @GET("api/merchant/invoice/status")
    fun getInvoiceStatus(@Header("X-Token") token: String, @Query("invoiceId") invoiceId: String): Single<Invoice>
}
