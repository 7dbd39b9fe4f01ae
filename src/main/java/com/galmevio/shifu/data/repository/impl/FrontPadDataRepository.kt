/*
 * Turns a PostOrderData into FrontPad order fields and sends them through pandaApi. createOrder
 * builds the fields, and postOrder adds the configured token before mapping the first API response
 * to a PostOrderResponse. createOrderForReserveServer returns the same built fields without
 * sending anything.
 */
package com.galmevio.shifu.data.repository.impl

import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ApiSettings
import com.galmevio.shifu.data.net.api.pandaAPI.interfaces.IApiPanda
import com.galmevio.shifu.domain.model.shifu.PostOrderData
import com.galmevio.shifu.domain.model.shifu.PostOrderResponse
import com.galmevio.shifu.view.utils.ConvertTime
import com.galmevio.shifu.view.utils.TextHelper
import com.galmevio.shifu.view.utils.TimeParser
import io.reactivex.Single

open class FrontPadDataRepository(private val data: ApiSettings.FrontPadData, private val pandaApi: IApiPanda) : FirebaseDataRepository() {

    override fun postOrder(postOrderData: PostOrderData): Single<PostOrderResponse> {
        val data = createOrder(postOrderData)
        // firstOrError takes the first emission and fails the Single if the stream completes
        // without one.
        return pandaApi.postOrderToPanda(

                data.products,
                data.productsKol,
                this.data.token,
                data.name,
                data.time,
                data.pay,
                data.comment,
                data.phone

        ).firstOrError().map {
            // The success flag is always true here; failures arrive only as Single errors.
            PostOrderResponse(true, it.orderId.toString(), postOrderData.money, postOrderData)
        }
    }

    override fun createOrderForReserveServer(postOrderData: PostOrderData): Single<Any> = Single.just(createOrder(postOrderData))

    protected open fun createOrder(postOrderData: PostOrderData): FrontPadOrderData {
        // user.phone and user.firstName must be non-null, otherwise the !! operators throw a
        // NullPointerException before anything is sent.
        val phone = "+" + TextHelper.formatPhoneNumber(postOrderData.user.phone!!)
        // The current date string and TimeParser's result are joined with a space, and seconds are
        // appended as ":00".
        val time = ConvertTime.getCurrentDateToString() + " " + TimeParser.getDateWithDays(postOrderData.date) + ":00"

        // Both maps use the same list index, which pairs each id with its quantity. Example: ids
        // "12" and "7" with amounts 2 and 1 give product[0]=12, product[1]=7, product_kol[0]=2 and
        // product_kol[1]=1.
        val products =
            postOrderData.products.mapIndexed { index, product -> "product[${index}]" to product.id }.toMap()

        val productsKol =
            postOrderData.products.mapIndexed { index, product -> "product_kol[${index}]" to product.amount.toString() }
                .toMap()
        val name = postOrderData.user.firstName!!


        val comment = postOrderData.comment ?: ""

        return FrontPadOrderData(phone, name, time, comment, products = products, productsKol = productsKol)
    }

    /**
     * pay defaults to "1" and createOrder never overrides it.
     */
    data class FrontPadOrderData(val phone: String,
                                 val name: String,
                                 val time: String,
                                 val comment: String,
                                 val pay: String = "1",
                                 val products: Map<String, String>,
                                 val productsKol: Map<String, String>)
}
