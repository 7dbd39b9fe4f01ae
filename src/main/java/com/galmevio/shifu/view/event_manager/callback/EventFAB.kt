/*
 * Carries one isShow flag as an event; receivers read it directly.
 */
package com.galmevio.shifu.view.event_manager.callback

class EventFAB(val isShow: Boolean)
