package com.galmevio.shifu.data.net.api.fastoperator.v1

import com.galmevio.shifu.data.net.api.fastoperator.v1.entities.postorder.GetDepartmentResponse
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.DeliveryTerminal
import com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko
import com.galmevio.shifu.domain.model.shifu.Product
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

/** Fast Operator POS (XML): the department serving an address, with its minimum sum and times. */
interface IFastOperatorApi {
    @GET("GetDepartment")
    fun getDepartment(@Query("Address") address: String): Single<GetDepartmentResponse>

    companion object {
        fun createAddress(address: PostOrderToIiko.Address, products: List<Product>): String =
            "<Address City=\"${address.city}\" Street=\"${address.street}\" Home=\"${address.home}\"/>" + createProducts(products)

        fun createAddress(deliveryTerminal: DeliveryTerminal, products: List<Product>): String =
            "<Address Department=\"${deliveryTerminal.name}\"/>" + createProducts(products)

        private fun createProducts(products: List<Product>): String =
            products.joinToString("", "<Products>", "</Products>") { "<Product Code=\"${it.id}\" Qty=\"${it.amount}\"/>" }
    }
}
