package com.galmevio.shifu.data.net.api.apiIThinkers.iThinkersInterface

import io.reactivex.Single

interface IThinkersAPI {
    fun sendEmail(subject: String, text: String, email: String): Single<Any>
}
