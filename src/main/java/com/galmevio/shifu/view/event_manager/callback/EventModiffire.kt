/*
 * Carries one ProductGroupModifiers value as an event, with no logic.
 */
package com.galmevio.shifu.view.event_manager.callback

import com.galmevio.shifu.domain.model.iiko.pojo.ProductsIiko.ProductGroupModifiers

class EventModiffire(val productGroupModifiers: ProductGroupModifiers)
