/*
 * Builds a push message with a notification block and a data block, chooses the recipients from
 * type, and posts it through a Retrofit FCMService with the server key in a "key=..." value. The
 * phone number and bonus amount used in the message text are read once, when the object is
 * constructed. The response is only logged, and nothing is returned to the caller.
 */
package com.galmevio.shifu.notification.pushToTopic

import android.content.Context
import android.util.Log
import com.github.salomonbrys.kodein.instance
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.galmevio.shifu.R
import com.galmevio.shifu.data.preference.IPreferencesManager
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.view.utils.TextHelper
import com.galmevio.shifu.view.utils.constants.Constants
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class SendPushTopicNew(private val fcmServerKey: String, private val context: Context) {
    private val mPreferencesManager: IPreferencesManager = KodeinX.kodein.instance()
    private val mConstants: Constants = KodeinX.kodein.instance()
    /**
     * These are evaluated at construction, so the stored user and the referral conditions must
     * already be present when the object is created.
     */
    private val bonusesAmount: String = mConstants.referralConditions.bonusesAmount.toString()
    private val yourPhone: String = TextHelper.formatPhoneNumber(mPreferencesManager.user.phone)

    private val fcmService: FCMService = Retrofit.Builder()
        .baseUrl(System.getProperty("fcm.url", "https://fcm.googleapis.com/"))
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(FCMService::class.java)

    fun pushRefNotification(type: String, phone: String) {
        val notification = JsonObject()
        val root = JsonObject()
        val data = JsonObject()

        notification.addProperty("title", context.getString(R.string.bonuses_hello))
        val body = context.getString(R.string.bonuses_added)
        // The format string receives the formatted phone number first and the bonus amount second.
        val message = String.format(body, yourPhone, bonusesAmount)
        notification.addProperty("body", message)
        notification.addProperty("click_action", "android.intent.action.MAIN")

        data.addProperty("action", "main")
        data.addProperty("title", context.getString(R.string.bonuses_hello))
        // The data block carries its own body text, separate from the notification body.
        data.addProperty("body", context.getString(R.string.bonuses_added_foreground))

        // "condition" targets a fixed topic expression, "topic" targets the topic named by phone,
        // and "tokens" targets a list of registration ids. Any other value sends the message to
        // this device's own token.
        when (type) {
            "condition" -> {
                root.addProperty("condition", "'sport' in topics || 'news' in topics")
            }

            "topic" -> {
                root.addProperty("to", "/topics/$phone")
            }

            "tokens" -> {
                // Fixed registration token plus the current device's token
                val arrayOfFirebaseTokens = JsonArray()

                arrayOfFirebaseTokens.add("FCM_REGISTRATION_TOKEN_PLACEHOLDER")
                arrayOfFirebaseTokens.add(FirebaseInstanceId.getInstance().token)
                root.add("registration_ids", arrayOfFirebaseTokens)
            }

            else -> {
                root.addProperty("to", FirebaseInstanceId.getInstance().token)
            }

        }

        // High priority is set on the message itself, alongside the target chosen above.
        root.addProperty("priority", "high")
        root.add("notification", notification)
        root.add("data", data)

        // The subscription is not stored, so nothing cancels the request once it has been sent.
        fcmService.sendPushNotification("key=$fcmServerKey", root)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (result.isSuccessful) { //если получилось отправить пуш на устройство
                    val gson = GsonBuilder().setPrettyPrinting().create()

                    // The response body is converted to a string and parsed back into JSON only so
                    // that it can be logged pretty-printed.
                    val je = JsonParser.parseString(result.body()?.toString())
                    val prettyJsonString = gson.toJson(je)
                    Log.d("Pretty Printed JSON :", prettyJsonString)
                } else {// Если случилась ошибка на самом сервере
                    // For a non-successful response, only the HTTP status code is logged.
                    Log.e("HTTPURLCONNECTION_ERROR", result.code().toString())
                }
            }, { error ->//если сеть не доступна
                Log.e("TAG", "Network error " + error.message)
            })

    }

}
