/*
 * Price sort the filters screen stores; DEFAULT is its fallback.
 */
package com.galmevio.shifu.view.screens.filters.entities

enum class SortType {
    DEFAULT,
    ASCENDING,
    DESCENDING
}
