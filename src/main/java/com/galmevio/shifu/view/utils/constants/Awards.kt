package com.galmevio.shifu.view.utils.constants

import com.galmevio.shifu.R

/**
 * The medal kinds the app can draw; ID matches an entry of the brand's settings/awards list.
 */
enum class Awards(val ID: String, val IMAGE_RES: Int, val DESCRIPTION_RES: Int) {
    GOLD("gold", R.drawable.award_gold, R.string.award_gold_description),
    SILVER("silver", R.drawable.award_silver, R.string.award_silver_description),
    BRONZE("bronze", R.drawable.award_bronze, R.string.award_bronze_description);

    companion object {
        fun getById(id: String): Awards? = values().firstOrNull { it.ID == id }
    }
}
