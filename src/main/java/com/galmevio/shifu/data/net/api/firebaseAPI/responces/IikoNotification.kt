/*
 * A notification switch with a type held as text.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.responces

class IikoNotification {
    var isActive = false
    var allNotificationType: String = ""
}
