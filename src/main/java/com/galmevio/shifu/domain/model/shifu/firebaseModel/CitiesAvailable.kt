package com.galmevio.shifu.domain.model.shifu.firebaseModel

/**
 * A city the user can choose: its name, whether it takes orders, and its spot id.
 */
class CitiesAvailable(val cityName: String?, val available: Boolean, val cityIdIiko: String?)
