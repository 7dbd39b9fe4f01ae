/*
 * Holds an image-upload reply and builds the image's full address from it.
 */
package com.galmevio.shifu.data.net.api.apiIThinkers.responses

data class PostPhotoResponse(
    val check_upload_image: Boolean,
    val image_name: String,
    val size: Int,
    val type: String,
    val url: String
) {
    /**
     * The base comes from the ithinkers.media.url system property, else the fallback; image_name
     * "a.jpg" gives base + "photo/photo/uploads/androidReviews/a.jpg".
     */
    fun customGetUrl() = System.getProperty("ithinkers.media.url", "https://media.example/") + "photo/photo/uploads/androidReviews/$image_name"
}
