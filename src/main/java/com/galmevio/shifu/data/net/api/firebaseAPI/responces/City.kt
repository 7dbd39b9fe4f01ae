/*
 * A city and its brands, with mutable fields and defaults so it can be filled field by field.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.responces

class City {
    var id: String? = null
    var name: String? = null
    var spot_id: String? = null
    var orderAvailable: Boolean = true
    var brandType: Int = 0
    var brands: List<Brand> = emptyList()
}
