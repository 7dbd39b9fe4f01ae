/*
 * A category's id and name, plus a mutable order that starts at zero.
 */
package com.galmevio.shifu.domain.model.shifu

class Categories(val categoryId: String, val categoryName: String) {
    var order: Int = 0
}
