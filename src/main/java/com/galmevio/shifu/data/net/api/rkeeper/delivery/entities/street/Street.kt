/*
 * A city street from the delivery service, carrying only its name.
 */
package com.galmevio.shifu.data.net.api.rkeeper.delivery.entities.street

class Street(val name: String)
