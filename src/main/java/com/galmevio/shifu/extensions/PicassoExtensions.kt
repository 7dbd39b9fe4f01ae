/*
 * Holds Picasso helpers for image loading. A request either loads the URL with the logo as its
 * error image or loads the logo directly. A resize transformation fits the longer side of the
 * bitmap to a maximum, and the private helpers chain it with rounded corners and the logo
 * fallback.
 */
package com.galmevio.shifu.extensions

import android.graphics.Bitmap
import android.widget.ImageView
import com.galmevio.shifu.R
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.squareup.picasso.Transformation
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

object PicassoExtensions {


    private fun productInto(requestCreator: RequestCreator, view: ImageView) {
        requestCreator
            .transform(ResizeTransformation(view.layoutParams.height))
            .transform(RoundedCornersTransformation(25, 0))
            .error(R.drawable.logo)
            .into(view)
    }

    private fun productIntoFHD(requestCreator: RequestCreator, view: ImageView) {
        requestCreator
            .transform(ResizeTransformation(2400))
            .transform(RoundedCornersTransformation(25, 0))
            .error(R.drawable.logo)
            .memoryPolicy(MemoryPolicy.NO_CACHE)
            .into(view)
    }

    fun Picasso.safetyLoad(url: String?): RequestCreator {
        val picasso = this
        // A null or empty URL loads the logo resource directly instead of making a network
        // request.
        return if (url.isNullOrEmpty()) {
            load(R.drawable.logo)
        } else {
            load(url)
                .error(R.drawable.logo)
        }
    }

    class ResizeTransformation(private val maxSize: Int) : Transformation {
        override fun transform(source: Bitmap?): Bitmap? {
            val res = if (source != null) {
                val ratio = source.width.toFloat() / source.height
                val width: Int
                val height: Int
                // The longer side gets maxSize and the ratio sets the other side. For example,
                // 800x400 with maxSize 600 gives a ratio of 2 and a result of 600x300. A square
                // image takes the else branch and becomes maxSize by maxSize.
                if (ratio > 1) {
                    width = maxSize
                    height = (width / ratio).toInt()
                } else {
                    height = maxSize
                    width = (height * ratio).toInt()
                }
                Bitmap.createScaledBitmap(source, width, height, true).apply {
                    // The source is recycled only when a new bitmap was produced, as Picasso
                    // expects when a transformation returns a different bitmap.
                    if (this != source) source.recycle()
                }
            } else {
                null
            }

            return res

        }

        override fun key(): String {
            // Including maxSize in the key keeps cached results for different sizes apart.
            return "picassoExtensionsResize($maxSize)"
        }
    }
}
