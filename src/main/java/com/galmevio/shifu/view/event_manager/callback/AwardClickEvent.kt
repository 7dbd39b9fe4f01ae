/*
 * Carries one Award as an event object; it holds no logic.
 */
package com.galmevio.shifu.view.event_manager.callback

import com.galmevio.shifu.data.entities.Award

class AwardClickEvent(val award: Award)
