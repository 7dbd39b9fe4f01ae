package com.galmevio.shifu.data.net.api.firebaseAPI.responces

/**
 * A menu of the brand (e.g. breakfast, main): the categories it shows.
 */
class MenuType {
    var id: String? = null
    var name: String? = null
    var categoriesIds: List<String> = emptyList()
}
