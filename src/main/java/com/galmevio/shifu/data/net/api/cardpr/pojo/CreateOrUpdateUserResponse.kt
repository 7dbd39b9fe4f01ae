package com.galmevio.shifu.data.net.api.cardpr.pojo

/** The link that adds the user's card to Google Pay. */
class CreateOrUpdateUserResponse(val cardGPayURL: String)
