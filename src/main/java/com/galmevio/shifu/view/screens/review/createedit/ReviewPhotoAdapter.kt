/*
 * Shows review photos in a RecyclerView, each row either a remote image loaded by URL or a local
 * file with add and delete buttons. onBindViewHolder picks the holder method from the PhotoItem
 * subtype at that position, and getItemViewType maps the same subtypes to 0 and 1 so recycled
 * holders stay within their kind. Add and delete clicks go to ReviewPhotoListener. The adapter
 * reads photos but never changes it, so the caller owns updates and change notifications.
 */
package com.galmevio.shifu.view.screens.review.createedit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.galmevio.shifu.R
import com.galmevio.shifu.databinding.ReviewPhotoHolderBinding
import com.galmevio.shifu.extensions.PicassoExtensions
import com.squareup.picasso.Picasso
import java.io.File

class ReviewPhotoAdapter(
    val photos: List<PhotoItem>,
    val listener: ReviewPhotoListener
): RecyclerView.Adapter<ReviewPhotoAdapter.ReviewPhotoViewHolder>() {

    inner class ReviewPhotoViewHolder(val binding: ReviewPhotoHolderBinding)
        :RecyclerView.ViewHolder(binding.root){

        /**
         * URL rows hide both buttons and set no click listeners. URL and file rows have different
         * view types, so a holder bound here is only recycled for other URL rows.
         */
        fun bindUrl(imageUrl:String) = binding.apply{
            PicassoExtensions
                .run { Picasso.get().safetyLoad(imageUrl) }
                .fit()
                .into(imageProduct)
            buttonAddPhoto.visibility = View.GONE
            buttonDeletePhoto.visibility = View.GONE
        }
        /**
         * A null file marks the add-photo slot: the image is cleared, add is shown and delete is
         * hidden. Both click listeners are replaced on every bind, so delete reports this
         * binding's file, possibly null.
         */
        fun bindFile(imageFile:File?) = binding.apply{
            if(imageFile != null){
                Picasso
                    .get()
                    .load(imageFile)
                    .fit()
                    .into(imageProduct)
                buttonAddPhoto.visibility = View.GONE
                buttonDeletePhoto.visibility = View.VISIBLE
            } else {
                // Cancels any load still pending for this recycled view before clearing it, so an
                // earlier file's image cannot arrive later and fill the add slot.
                Picasso.get().cancelRequest(imageProduct)
                imageProduct.setImageDrawable(null)
                buttonAddPhoto.visibility = View.VISIBLE
                buttonDeletePhoto.visibility = View.GONE
            }
            buttonAddPhoto.setOnClickListener {
                listener.onAddPhotoClick()
            }
            buttonDeletePhoto.setOnClickListener {
                listener.onDeletePhotoClick(imageFile)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReviewPhotoViewHolder {
        // One layout serves both view types; viewType is not read here.
        val binding: ReviewPhotoHolderBinding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context),
            R.layout.review_photo_holder,
            parent,
            false
        )
        return ReviewPhotoViewHolder(binding)
    }

    /**
     * 0 for URL rows and 1 for file rows; RecyclerView pools recycled holders by this value.
     */
    override fun getItemViewType(position: Int): Int {
        return when(photos[position]){
            is PhotoItem.UrlItem -> 0
            is PhotoItem.FileItem -> 1
        }
    }


    override fun onBindViewHolder(holder: ReviewPhotoViewHolder, position: Int) {
        when(val photo = photos[position]){
            is PhotoItem.UrlItem -> holder.bindUrl(photo.url)
            is PhotoItem.FileItem -> holder.bindFile(photo.file)
        }
    }

    override fun getItemCount(): Int = photos.size

    sealed class PhotoItem{
        data class UrlItem(val url: String): PhotoItem()
        /**
         * A null file is the add-photo slot, which bindFile shows with only the add button.
         */
        data class FileItem(val file: File?): PhotoItem()
    }
    interface ReviewPhotoListener{
        fun onAddPhotoClick()
        fun onDeletePhotoClick(file: File?)
    }
}
