/*
 * Carries a list of StreetsIiko values as a single event object.
 */
package com.galmevio.shifu.view.event_manager.callback

import com.galmevio.shifu.domain.model.iiko.pojo.StreetsIiko.StreetsIiko

class Streets(val streets: List<StreetsIiko>)
