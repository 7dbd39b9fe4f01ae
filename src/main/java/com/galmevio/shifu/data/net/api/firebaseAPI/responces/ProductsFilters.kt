package com.galmevio.shifu.data.net.api.firebaseAPI.responces

/**
 * The brand's ingredient filters for the menu and whether the price sort is offered.
 */
class ProductsFilters {
    var ingredients: List<Filter> = emptyList()
    var isSortAvailable = false

    /**
     * An ingredient, named per language, and the products that contain it.
     */
    class Filter {
        var name: Map<String, String> = emptyMap()
        var productsIds: List<String> = emptyList()
        var isActive = true
    }
}
