package com.galmevio.shifu.data.dbSQL.dbObject

/**
 * One modifier amount of a stored basket line. productId holds the BasketTable row id of that
 * line, so two lines of one product keep their own modifiers; groupId is null for a loose
 * modifier.
 */
data class Modifier(val amount: Int, val modifierId: String, val groupId: String?, val productId: String) {
    companion object {
        const val TABLE_NAME = "Modifier"
        const val COL_ID = "id"
        const val COL_AMOUNT = "amount"
        const val COL_MODIFIER_ID = "modifierId"
        const val COL_GROUP_ID = "groupId"
        const val COL_PRODUCT_ID = "productId"
    }
}
