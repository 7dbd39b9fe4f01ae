package com.galmevio.shifu.domain.model.poster.pojo.ProductData

import com.google.gson.annotations.SerializedName

/** Poster's menu categories (menu.getCategories). */
class ResponseCategories(@SerializedName("response") val categories: List<CategoryPoster>?)
