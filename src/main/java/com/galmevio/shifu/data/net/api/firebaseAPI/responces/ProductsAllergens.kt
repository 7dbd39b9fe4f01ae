package com.galmevio.shifu.data.net.api.firebaseAPI.responces

/**
 * The brand's allergens: each active one shows its icon on the details of the products listed in
 * productsIds.
 */
class ProductsAllergens {
    var isAllergensAvailable = false
    var allergens: List<Allergens> = emptyList()

    class Allergens {
        var isActive = false
        var productsIds: List<String> = emptyList()
        var image: String? = null
    }
}
