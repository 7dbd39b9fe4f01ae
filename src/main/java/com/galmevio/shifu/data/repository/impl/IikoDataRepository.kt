package com.galmevio.shifu.data.repository.impl

import com.galmevio.shifu.data.repository.base.IDataRepository
import com.galmevio.shifu.data.net.api.iikoAPI.entities.ResponseCheckOrderToIiko
import com.galmevio.shifu.domain.model.shifu.PostOrderData
import io.reactivex.Single

/**
 * The iiko back end's repository: what the basket asks of it beyond IDataRepository. The build
 * holds no iiko back end yet, so DataRepositoryProducer never hands one out.
 */
abstract class IikoDataRepository : IDataRepository {
    /** The order in iiko's form (checkOrder: only to be checked, not placed). */
    abstract fun createOrderNew(postOrderData: PostOrderData, checkOrder: Boolean): Any

    abstract fun getToken(): Single<String>

    /** iiko's check of the order, without placing it. */
    abstract fun createCheckOrderSingle(postOrderData: PostOrderData): Single<ResponseCheckOrderToIiko>
}
