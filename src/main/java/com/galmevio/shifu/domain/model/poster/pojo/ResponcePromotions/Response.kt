package com.galmevio.shifu.domain.model.poster.pojo.ResponcePromotions

/**
 * A Poster promotion: its dates ("yyyy-MM-dd HH:mm:ss"), the week days and periods it runs, the
 * conditions naming its products (type 1: a category, 2: a product) and its result.
 */
class Response(
    val promotionId: String,
    val name: String,
    val dateStart: String,
    val dateEnd: String,
    val params: Params
) {
    class Params(
        val weekDays: List<String>,
        val periods: List<Period>,
        val conditions: List<Condition>,
        val discountValue: String,
        val resultType: String,
        val discountPrices: List<DiscountPrice>
    )

    class Period(val start: String, val end: String)

    class Condition(val type: Int, val id: Int)
}
