/*
 * An object holding a lazily built Retrofit client for one POST endpoint, together with the
 * mutable Gson models for its request and answer. send returns a plain Call, so the caller decides
 * whether to run it synchronously or enqueue it. Unlike the other clients, no RxJava adapter is
 * registered here.
 */
package com.galmevio.shifu.data.net.api.expirenza

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

/** Expirenza, the review-request service: after an order it sends the client a link to rate it. */
object ClientExpirenza {
    interface ApiExpirenza {
        @POST("api/message/send")
        fun send(@Body request: ExpirenzaRequest): Call<ExprirenzaAnswer>
    }

    /**
     * Built on first access through Kotlin's lazy, which synchronises by default, and then reused
     * for every later call.
     */
    val apiExpirenza: ApiExpirenza by lazy {
        Retrofit.Builder()
            .baseUrl(System.getProperty("expirenza.url", "https://expirenza.com/"))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiExpirenza::class.java)
    }
}

class ExpirenzaBody {
    var phones: List<String>? = null
    var externalSending: Boolean = false
    var title: String? = null
    var text: String? = null
    var uniqueUrl: Boolean = false
}

class ExpirenzaRequest {
    var apiKey: String? = null
    var data: ExpirenzaBody? = null
}

class ExprirenzaAnswer {
    var message: Message? = null

    class Message {
        var recipients: List<ExpirenzaRecipients> = emptyList()
    }
}

class ExpirenzaRecipients {
    var phone: String? = null
    var url: String? = null
}
