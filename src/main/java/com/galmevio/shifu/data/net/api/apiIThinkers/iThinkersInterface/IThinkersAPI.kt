package com.galmevio.shifu.data.net.api.apiIThinkers.iThinkersInterface

import com.galmevio.shifu.data.net.api.apiIThinkers.responses.PostPhotoResponse
import io.reactivex.Single
import okhttp3.MultipartBody

interface IThinkersAPI {
    fun sendEmail(subject: String, text: String, email: String): Single<Any>

    /** Uploads a review's photo; the answer names the stored file. */
    fun uploadPhoto(photo: MultipartBody.Part): Single<PostPhotoResponse>
}
