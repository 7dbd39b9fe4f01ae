/*
 * Retrofit interface for a service that takes form-encoded fields and answers in XML or as
 * scalars. createRetrofit points at data.domain and registers the scalars converter before the
 * non-strict SimpleXML one. Boolean answers are therefore read as plain values, and the entity
 * types are parsed as XML. The two createAddress overloads build the Address XML string for
 * getDepartment: one for a street address, one for pickup at a terminal. Each lists the products
 * by id and amount, and every attribute value except Qty goes through escape.
 */
package com.galmevio.shifu.data.net.api.fastoperator.v1

import com.galmevio.shifu.data.net.api.fastoperator.v1.entities.customer.Customer
import com.galmevio.shifu.data.net.api.fastoperator.v1.entities.menu.Menu
import com.galmevio.shifu.data.net.api.fastoperator.v1.entities.orders.Orders
import com.galmevio.shifu.data.net.api.fastoperator.v1.entities.postorder.AddOrderResponse
import com.galmevio.shifu.data.net.api.fastoperator.v1.entities.postorder.GetDepartmentResponse
import com.galmevio.shifu.data.net.api.fastoperator.v1.entities.streets.Streets
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ApiSettings
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.DeliveryTerminal
import com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko
import com.galmevio.shifu.domain.model.shifu.Product
import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.converter.simplexml.SimpleXmlConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Fast Operator's web service (form fields in, XML out) at the brand's domain.
 */
interface IFastOperatorApi {

    @FormUrlEncoded
    @POST("GetCustomer")
    fun getCustomer(@Field("Login") login: String, @Field("Pwd") pwd: String): Single<Customer>

    /**
     * The customer goes as a prebuilt XML string; the Boolean answer is read by the scalars
     * converter.
     */
    @FormUrlEncoded
    @POST("CreateCustomer")
    fun createCustomer(@Field("Customer") xml: String): Single<Boolean>

    @FormUrlEncoded
    @POST("IsCustomerExists")
    fun isCustomerExists(@Field("Phone") phone: String): Single<Boolean>

    /**
     * The order is sent twice over, as XML in Order and as plain text in OrderText.
     */
    @FormUrlEncoded
    @POST("AddOrder")
    fun addOrder(@Field("Order") orderXml: String, @Field("OrderText") orderText: String): Single<AddOrderResponse>

    @FormUrlEncoded
    @POST("GetDepartment")
    fun getDepartment(@Field("Address") address: String): Single<GetDepartmentResponse>

    /**
     * A null brandId leaves the Brand field out of the form, since Retrofit skips null field
     * values.
     */
    @FormUrlEncoded
    @POST("GetProductList")
    fun getProductList(@Field("Brand") brandId: String?): Single<Menu>

    @FormUrlEncoded
    @POST("GetStreets")
    fun getStreets(@Field("CityCode") cityId: String): Single<Streets>

    @FormUrlEncoded
    @POST("GetOrders")
    fun getOrders(@Field("Phone") phone: String): Single<Orders>

    companion object {
        fun createApi(data: ApiSettings.FastOperatorData): IFastOperatorApi = createRetrofit(data).create(IFastOperatorApi::class.java)

        // domain must be a valid URL ending in a slash, or Retrofit's builder throws.
        fun createRetrofit(data: ApiSettings.FastOperatorData): Retrofit = Retrofit.Builder()
            .baseUrl(data.domain)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(SimpleXmlConverterFactory.createNonStrict())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

        /** The delivery address, with the order's products, as GetDepartment reads it. */
        fun createAddress(address: PostOrderToIiko.Address, products: List<Product>): String =
            "<Address CityName=\"${escape(address.city)}\" StreetName=\"${escape(address.street)}\" House=\"${escape(address.home)}\"" +
                " Flat=\"${escape(address.apartment)}\" Floor=\"${escape(address.floor)}\" Porch=\"${escape(address.entrance)}\">" +
                "<Products>" + products.joinToString("") { "<Product Code=\"${escape(it.id)}\" Qty=\"${it.amount}\"/>" } + "</Products></Address>"

        /** A pickup at the spot, with the order's products, as GetDepartment reads it. */
        fun createAddress(deliveryTerminal: DeliveryTerminal, products: List<Product>): String =
            "<Address Department=\"${escape(deliveryTerminal.name)}\">" +
                "<Products>" + products.joinToString("") { "<Product Code=\"${escape(it.id)}\" Qty=\"${it.amount}\"/>" } + "</Products></Address>"

        // Escapes & first so that the entities added after it are not escaped twice, and turns
        // null into an empty value. For example, Tom & "Jerry" becomes Tom &amp;
        // &quot;Jerry&quot;.
        private fun escape(value: String?): String = value.orEmpty()
            .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
    }
}
