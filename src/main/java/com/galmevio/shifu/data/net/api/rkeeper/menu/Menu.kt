/*
 * UCS menu answer: flat lists of categories and products, where each product names its category by
 * categoryId.
 */
package com.galmevio.shifu.data.net.api.rkeeper.menu

/** UCS's menu: prices in hundredths. */
class Menu(val categories: List<Category>, val products: List<Product>) {
    class Category(val id: String, val name: String)

    class Product(val id: String, val name: String, val categoryId: String, val price: Long, val description: String?, val photo: String?)
}
