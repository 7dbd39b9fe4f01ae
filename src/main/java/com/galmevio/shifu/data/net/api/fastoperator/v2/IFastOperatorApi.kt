/*
 * Declares the v2 Fast Operator calls as Retrofit form posts that each answer once through an
 * RxJava Single. XML payloads travel as single form fields, and replies are read into the nested
 * response classes. createApi builds its Retrofit through the v1 API's createRetrofit, so both
 * versions share whatever base address and converters that sets up.
 */
package com.galmevio.shifu.data.net.api.fastoperator.v2

import com.galmevio.shifu.data.net.api.fastoperator.v1.entities.customer.Customer
import com.galmevio.shifu.data.net.api.fastoperator.v2.entities.GetCardResponse
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ApiSettings
import io.reactivex.Single
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import com.galmevio.shifu.data.net.api.fastoperator.v1.IFastOperatorApi as IFastOperatorApiV1

/**
 * The second version of Fast Operator's customer methods, and the loyalty card.
 */
interface IFastOperatorApi {

    /**
     * The Customer field carries the whole customer as one XML string.
     */
    @FormUrlEncoded
    @POST("v2/CreateCustomer")
    fun createCustomer(@Field("Customer") xml: String): Single<CreateCustomerResponse>

    /**
     * Login and password are sent as plain form fields.
     */
    @FormUrlEncoded
    @POST("v2/GetCustomer")
    fun getCustomer(@Field("Login") login: String, @Field("Pwd") pwd: String): Single<GetCustomerResponse>

    /**
     * The Card field carries the card XML, as GetCardRequest.toXml writes it.
     */
    @FormUrlEncoded
    @POST("v2/GetCard")
    fun getCard(@Field("Card") xml: String): Single<GetCardResponse>

    /** The new customer's code; empty when none was created. */
    @Root(name = "Result", strict = false)
    class CreateCustomerResponse {
        // This is null when the reply has no Result attribute.
        @field:Attribute(name = "Result", required = false)
        var result: String? = null
    }

    @Root(name = "Result", strict = false)
    class GetCustomerResponse {
        /**
         * Customer is required and lateinit: a reply without it fails to parse, and reading the
         * field before parsing throws.
         */
        @field:Element(name = "Customer")
        lateinit var customer: Customer
    }

    companion object {
        /**
         * Each call builds a new Retrofit instance and a new proxy.
         */
        fun createApi(data: ApiSettings.FastOperatorData): IFastOperatorApi =
            IFastOperatorApiV1.createRetrofit(data).create(IFastOperatorApi::class.java)
    }
}
