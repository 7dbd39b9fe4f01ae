/*
 * Pairs a SelectedCategories value with an Int position in one event.
 */
package com.galmevio.shifu.view.event_manager.callback

import com.galmevio.shifu.domain.model.shifu.SelectedCategories

class EventCategoriesId(val categoriesId: SelectedCategories, val position: Int)
