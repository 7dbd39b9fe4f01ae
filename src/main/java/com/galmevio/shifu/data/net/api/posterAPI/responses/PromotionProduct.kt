/*
 * Mutable holder for one promotion: covered product ids, promotion id, end date, discount value,
 * type and a list of discount prices.
 */
package com.galmevio.shifu.data.net.api.posterAPI.responses

import com.galmevio.shifu.domain.model.poster.pojo.ResponcePromotions.DiscountPrice

class PromotionProduct(
    var productId:List<String>,
    var promotionId:String,
    var dateEnd:String,
    var discountValue:String,
    var type:String,
    var discountPrice:List<DiscountPrice>

) {

}
