package com.galmevio.shifu.data.entities

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * One kind of medal the user holds: its picture, its description and how many of it they have.
 */
class Award(val id: String, @DrawableRes val imageRes: Int, @StringRes val description: Int, val count: Int)
