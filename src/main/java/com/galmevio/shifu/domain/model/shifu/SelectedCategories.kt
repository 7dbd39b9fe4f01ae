/*
 * Holds one category's id and name together with a flag for whether it is selected.
 */
package com.galmevio.shifu.domain.model.shifu

class SelectedCategories(val categoryId: String, val name: String, val isSelected: Boolean)
