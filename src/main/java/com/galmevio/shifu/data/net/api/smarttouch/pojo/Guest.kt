package com.galmevio.shifu.data.net.api.smarttouch.pojo

/** A guest (client) of the restaurant; birthday in SmartTouchApi.DATE_FORMAT. */
class Guest(val id: Long, val name: String?, val phone: String, val email: String?, val birthday: String?, val bonus: Double?) {
    class GuestsResponse(val result: String, val data: List<Guest>)
}

class CreateUserRequest(val id: Long?, val name: String?, val phone: String, val email: String?, val birthday: String?)

/** The guest's card: its number is the guest's phone. */
class CreateCardRequest(val guestId: Long, val number: String)

/** The answer to a change: result is SmartTouchApi.SUCCESS_RESPONSE when made, id is the object's. */
class Result(val result: String, val id: Long?)
