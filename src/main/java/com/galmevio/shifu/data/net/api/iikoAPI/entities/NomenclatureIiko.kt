package com.galmevio.shifu.data.net.api.iikoAPI.entities

import com.galmevio.shifu.domain.model.iiko.pojo.ProductsIiko

/**
 * iiko's menu (nomenclature): groups (menu categories, or groups of modifiers) and products
 * (dishes, or modifiers, which the dishes name by id).
 */
class NomenclatureIiko {
    var groups: List<Group> = emptyList()
    var products: List<ProductIiko> = emptyList()

    class Group {
        var id: String = ""
        var name: String = ""
        var order: Int = 0
        var parentGroup: String? = null
        var isGroupModifier: Boolean = false
    }

    class ProductIiko {
        var id: String = ""
        var name: String = ""
        var description: String? = null
        var price: Double = 0.0
        var weight: Double = 0.0
        var order: Int = 0
        var parentGroup: String? = null
        var type: String = ""
        var images: List<String> = emptyList()
        var modifiers: List<ProductsIiko.Modifier> = emptyList()
        var groupModifiers: List<ProductsIiko.ProductGroupModifiers> = emptyList()
    }
}
