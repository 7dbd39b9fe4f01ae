/*
 * Builds a dialog fragment whose image, overlay text, body text, description and OK button each
 * appear only when Builder supplied a value for them. Builder writes straight into the private
 * fields of the one instance it creates up front, and build() stamps the id that onCreateDialog
 * checks. onCreateDialog inflates the layout, binds the views with ButterKnife, reveals the
 * sections that have data and wraps the view in an AlertDialog with a transparent window. Both
 * buttons run their optional listener before closing.
 */
package com.galmevio.shifu.view.dialog.base

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.ithinkers.konteynerbeer.R
import com.galmevio.shifu.extensions.PicassoExtensions.safetyLoad
import com.squareup.picasso.Picasso

/**
 * Instances come from Builder. The settings live in plain fields, not in fragment arguments, so
 * one that the system recreates has no id and closes.
 */
class BaseDesignDialog : DialogFragment() {

    @BindView(R.id.btn_ok_container)
    lateinit var btnOkContainer: View

    @BindView(R.id.image)
    lateinit var image: ImageView

    @BindView(R.id.image_container)
    lateinit var imageContainer: View

    @BindView(R.id.text_on_image)
    lateinit var tvTextOnImage: TextView

    @BindView(R.id.description)
    lateinit var tvDescription: TextView

    @BindView(R.id.text)
    lateinit var tvText: TextView

    @BindView(R.id.btn_ok)
    lateinit var btnOk: TextView

    @BindView(R.id.btn_close)
    lateinit var btnClose: View


    /**
     * False only skips making the close button visible, so it keeps whatever visibility the layout
     * gives it.
     */
    private var isBtnCancelEnable = true
    private var imageRes: Int? = null
    private var imageUrl: String? = null
    private var textOnImage: String? = null
    private var text: String? = null
    private var description: String? = null
    private var btnOkText: String? = null
    private var btnOkClickListener: View.OnClickListener? = null
    private var btnCloseClickListener: View.OnClickListener? = null
    private var id: Long? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_base, null, false)
        ButterKnife.bind(this, view)

        // id is only set by Builder.build()
        if (id == null) {
            dismiss()
        }

        if (isBtnCancelEnable) {
            btnClose.visibility = View.VISIBLE
        }

        imageRes?.let {
            image.setImageResource(it)
            imageContainer.visibility = View.VISIBLE
        }

        // This runs after the resource branch and targets the same ImageView, so when both are set
        // the URL request is the last one given to the view.
        imageUrl?.let {
            Picasso.get().safetyLoad(it).into(image)
            imageContainer.visibility = View.VISIBLE
        }

        // Overlay text alone also reveals the image container, even when no picture was set.
        textOnImage?.let {
            tvTextOnImage.text = it
            imageContainer.visibility = View.VISIBLE
        }

        text?.let {
            tvText.text = it
            tvText.visibility = View.VISIBLE
        }

        description?.let {
            tvDescription.text = it
            tvDescription.visibility = View.VISIBLE
        }
        btnOkText?.let {
            btnOk.text = it
            btnOkContainer.visibility = View.VISIBLE
        }

        val dialog = AlertDialog.Builder(context)
            .setView(view)
            .create()
        // Clears the window's default dialog background so only the inflated layout's own
        // background shows.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    @OnClick(R.id.btn_ok)
    fun onBtnOkClick(view: View) {
        // The listener gets the clicked view and runs first, and the dialog closes afterwards
        // whether or not a listener was set.
        btnOkClickListener?.onClick(view)
        dialog?.dismiss()
    }

    @OnClick(R.id.btn_close)
    fun onBtnCloseClick(view: View) {
        btnCloseClickListener?.onClick(view)
        dialog?.dismiss()
    }

    class Builder {

        /**
         * There is one instance per Builder and every setter mutates it, so calling build() or
         * show() twice hands back the same fragment.
         */
        private val dialog = BaseDesignDialog()

        fun setBtnCloseEnable(isEnable: Boolean): Builder {
            dialog.isBtnCancelEnable = isEnable
            return this
        }

        fun setImageRes(res: Int?): Builder {
            dialog.imageRes = res
            return this
        }

        fun setImageUrl(url: String?): Builder {
            dialog.imageUrl = url
            return this
        }

        fun setTextOnImage(text: String?): Builder {
            dialog.textOnImage = text
            return this
        }

        fun setText(text: String?): Builder {
            dialog.text = text
            return this
        }

        fun setDescription(text: String?): Builder {
            dialog.description = text
            return this
        }

        /**
         * Setting the text is what reveals the OK container; with a null listener the button only
         * closes the dialog.
         */
        fun setBtnOk(text: String, listener: View.OnClickListener?): Builder {
            dialog.btnOkText = text
            dialog.btnOkClickListener = listener
            return this
        }

        fun setBtnClose(listener: View.OnClickListener?): Builder {
            dialog.btnCloseClickListener = listener
            return this
        }

        fun build(): BaseDesignDialog {
            // Only whether this timestamp is null is read, in onCreateDialog; its value is not
            // used anywhere in this class.
            dialog.id = System.currentTimeMillis()
            return dialog
        }

        fun show(manager: FragmentManager) {
            // The fragment is shown with a null tag, so it can't later be looked up by tag in the
            // manager.
            build().show(manager, null)
        }
    }
}
