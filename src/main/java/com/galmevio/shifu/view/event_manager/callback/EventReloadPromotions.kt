/*
 * A field-less event with no data: receivers act on its type alone.
 */
package com.galmevio.shifu.view.event_manager.callback

class EventReloadPromotions
