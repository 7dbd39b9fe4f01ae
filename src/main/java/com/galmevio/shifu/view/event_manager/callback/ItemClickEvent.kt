/*
 * Wraps one Product in an event type of its own, without logic.
 */
package com.galmevio.shifu.view.event_manager.callback

import com.galmevio.shifu.domain.model.shifu.Product

class ItemClickEvent(val product: Product)
