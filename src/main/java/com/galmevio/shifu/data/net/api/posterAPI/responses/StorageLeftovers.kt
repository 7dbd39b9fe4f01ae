package com.galmevio.shifu.data.net.api.posterAPI.responses

/** An ingredient's stock in a Poster storage; unit "kg", "p" (pieces) or "l". */
class StorageLeftovers(
    val ingredient_id: String,
    val ingredient_name: String?,
    val ingredient_left: String?,
    val ingredient_unit: String?
)
