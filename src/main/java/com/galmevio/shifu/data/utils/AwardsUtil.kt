package com.galmevio.shifu.data.utils

import com.galmevio.shifu.data.repository.IBasketRepository
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.view.utils.constants.Constants

class AwardsUtil {
    companion object {
        /**
         * Whether the user's awards cover one more unit of the product on top of what the
         * basket's award-paid lines already need.
         */
        fun canBuyTheProduct(product: Product, constants: Constants, basket: IBasketRepository): Boolean {
            val balance = constants.userAwardsInfo?.balance ?: 0
            val inBasket = basket.productList.sumOf { it.needAwardsCountForQuantity }
            return inBasket + product.needAwardsCount <= balance
        }
    }
}
