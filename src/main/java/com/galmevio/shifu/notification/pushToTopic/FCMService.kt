package com.galmevio.shifu.notification.pushToTopic

import com.google.gson.JsonObject
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Firebase Cloud Messaging's send endpoint (legacy HTTP API, authorised by "key=<server key>").
 */
interface FCMService {
    @POST("fcm/send")
    fun sendPushNotification(@Header("Authorization") authorization: String, @Body body: JsonObject): Single<Response<JsonObject>>
}
