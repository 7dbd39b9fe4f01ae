/*
 * Which address fields are mandatory; each flag defaults to false.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.responces

class RequiredAddressFields {
    var apartmentRequired = false
    var entranceRequired = false
    var floorRequired = false
}
