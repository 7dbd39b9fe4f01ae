/*
 * Counts award medals from order history and checks whether the medal balance covers a product.
 * calculateAwards keeps no state: it returns a new UserAwardsInfo and moves each award's
 * lastUsedOrderDate forward, so the same orders are not counted again on the next call.
 */
package com.galmevio.shifu.data.utils

import com.galmevio.shifu.data.net.api.firebaseAPI.awards.entities.AwardsInfo
import com.galmevio.shifu.data.net.api.firebaseAPI.awards.entities.UserAwardInfo
import com.galmevio.shifu.data.net.api.firebaseAPI.awards.entities.UserAwardsInfo
import com.galmevio.shifu.data.repository.IBasketRepository
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.view.adapter.expandablesMyOrders.models.MyOrdersParentModel
import com.galmevio.shifu.view.utils.constants.Constants

class AwardsUtil {
    companion object {
        /**
         * Each award kind on offer earns one medal per order placed after the last one it counted.
         */
        fun calculateAwards(info: AwardsInfo, user: UserAwardsInfo, orders: List<MyOrdersParentModel>): UserAwardsInfo {
            // The balance rises once per award per new order. Starting at 1, with two awards and
            // three orders newer than both marks, it ends at 1 + 3 + 3 = 7.
            var balance = user.balance
            // The result follows availableAwards, so a stored count whose id is no longer on offer
            // is dropped.
            val counts = info.availableAwards.map { id ->
                val old = user.counts.firstOrNull { it.id == id } ?: UserAwardInfo(id, id)
                // Strictly later only, so an order dated exactly at the mark is not counted twice.
                val newOrders = orders.filter { it.date > old.lastUsedOrderDate }
                balance += newOrders.size
                UserAwardInfo(id, old.type, old.count + newOrders.size, newOrders.maxOfOrNull { it.date } ?: old.lastUsedOrderDate)
            }
            return UserAwardsInfo(balance, counts)
        }

        /**
         * The medals left after the basket's award-paid products cover this product.
         */
        fun canBuyTheProduct(product: Product, constants: Constants, basket: IBasketRepository): Boolean {
            // The whole basket's needAwardsCountForQuantity is reserved first, with a balance of 0
            // when no award info is loaded. For balance 5, basket 3 and a product needing 2: 5 − 3
            // = 2 ≥ 2, so the result is true.
            val inBasket = basket.productList.sumOf { it.needAwardsCountForQuantity }
            return (constants.userAwardsInfo?.balance ?: 0) - inBasket >= product.needAwardsCount
        }
    }
}
