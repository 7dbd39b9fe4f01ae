/*
 * A single modification with an integer id, a name, a Double price and a photoLarge string.
 */
package com.galmevio.shifu.domain.model.poster.pojo.ProductData

class Modification(val dishModificationId: Int, val name: String, val price: Double, val photoLarge: String)
