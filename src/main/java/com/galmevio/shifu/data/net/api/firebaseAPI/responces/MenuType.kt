/*
 * A named menu listing the category ids it shows.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.responces

class MenuType {
    var id: String? = null
    var name: String = ""
    var categoriesIds: List<String> = emptyList()
}
