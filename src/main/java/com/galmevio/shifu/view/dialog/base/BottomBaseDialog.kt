/*
 * Shows a bottom sheet whose fixed layout is inflated once in the constructor and then filled in
 * piece by piece: each setter writes into one named view of that layout and makes it visible, so
 * any section never set keeps the layout's own state. Custom content goes into an inner
 * FrameLayout through setView, because every setContentView override throws. Each button calls its
 * optional listener with this dialog and a button code and then dismisses, while the close icon
 * only dismisses.
 */
package com.galmevio.shifu.view.dialog.base

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.galmevio.shifu.R
import com.galmevio.shifu.extensions.PicassoExtensions.safetyLoad
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso

open class BottomBaseDialog(context: Context) : BottomSheetDialog(context) {

    private val dialogView: View

    init {
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_base_bottom, null)
        dialogView.findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            dismiss()
        }
        // Calls the superclass directly because this class's own setContentView overrides throw.
        super.setContentView(dialogView)
    }

    /**
     * Makes the container that init attached dialogView to transparent, so the layout's own
     * background shows; the cast relies on that parent existing, which init guarantees.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (dialogView.parent as View).setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * All three overloads throw, since replacing dialogView would leave every setter below writing
     * into views that are no longer shown.
     */
    @Deprecated("Use setView()", ReplaceWith("setView"))
    override fun setContentView(layoutResId: Int) {
        throw IllegalAccessException()
    }

    @Deprecated("Use setView()", ReplaceWith("setView"))
    override fun setContentView(view: View) {
        throw IllegalAccessException()
    }

    @Deprecated("Use setView()", ReplaceWith("setView"))
    override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        throw IllegalAccessException()
    }

    open fun setView(view: View) {
        // Clearing first makes a repeated call replace the earlier content instead of stacking it;
        // the new view fills the width and wraps its height.
        dialogView.findViewById<FrameLayout>(R.id.view).removeAllViews()
        dialogView.findViewById<FrameLayout>(R.id.view).addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        dialogView.findViewById<FrameLayout>(R.id.view).visibility = View.VISIBLE
    }

    /**
     * Overrides Dialog.setTitle so the title lands in the layout's TextView instead of the window
     * title.
     */
    override fun setTitle(titleId: Int) {
        dialogView.findViewById<TextView>(R.id.title).setText(titleId)
        dialogView.findViewById<TextView>(R.id.title).visibility = View.VISIBLE
    }

    override fun setTitle(title: CharSequence?) {
        dialogView.findViewById<TextView>(R.id.title).text = title
        dialogView.findViewById<TextView>(R.id.title).visibility = View.VISIBLE
    }

    open fun setMessage(messageId: Int) {
        dialogView.findViewById<TextView>(R.id.message).setText(messageId)
        dialogView.findViewById<TextView>(R.id.message).visibility = View.VISIBLE
    }

    open fun setMessage(message: CharSequence) {
        dialogView.findViewById<TextView>(R.id.message).text = message
        dialogView.findViewById<TextView>(R.id.message).visibility = View.VISIBLE
    }

    open fun setPositiveButton(textId: Int, listener: DialogInterface.OnClickListener? = null) {
        dialogView.findViewById<TextView>(R.id.btn_ok).setText(textId)
        dialogView.findViewById<TextView>(R.id.btn_ok).visibility = View.VISIBLE
        // setOnClickListener replaces any earlier handler, so the latest call decides which
        // listener runs; dismiss runs even when the listener is null.
        dialogView.findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            listener?.onClick(this, BUTTON_POSITIVE)
            dismiss()
        }
    }

    open fun setPositiveButton(message: CharSequence, listener: DialogInterface.OnClickListener? = null) {
        dialogView.findViewById<TextView>(R.id.btn_ok).text = message
        dialogView.findViewById<TextView>(R.id.btn_ok).visibility = View.VISIBLE
        dialogView.findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            listener?.onClick(this, BUTTON_POSITIVE)
            dismiss()
        }
    }

    open fun setNegativeButton(textId: Int, listener: DialogInterface.OnClickListener? = null) {
        dialogView.findViewById<TextView>(R.id.btn_cancel).setText(textId)
        dialogView.findViewById<TextView>(R.id.btn_cancel).visibility = View.VISIBLE
        dialogView.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            listener?.onClick(this, BUTTON_NEGATIVE)
            dismiss()
        }
    }

    open fun setNegativeButton(message: CharSequence, listener: DialogInterface.OnClickListener? = null) {
        dialogView.findViewById<TextView>(R.id.btn_cancel).text = message
        dialogView.findViewById<TextView>(R.id.btn_cancel).visibility = View.VISIBLE
        dialogView.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            listener?.onClick(this, BUTTON_NEGATIVE)
            dismiss()
        }
    }

    open fun setSingleButton(textId: Int, listener: DialogInterface.OnClickListener? = null) {
        dialogView.findViewById<TextView>(R.id.btn_single).setText(textId)
        dialogView.findViewById<TextView>(R.id.btn_single).visibility = View.VISIBLE
        // This reports BUTTON_POSITIVE, the same code as the positive button, so a shared listener
        // can't tell the two apart by that argument.
        dialogView.findViewById<TextView>(R.id.btn_single).setOnClickListener {
            listener?.onClick(this, BUTTON_POSITIVE)
            dismiss()
        }
    }

    open fun setSingleButton(message: CharSequence, listener: DialogInterface.OnClickListener? = null) {
        dialogView.findViewById<TextView>(R.id.btn_single).text = message
        dialogView.findViewById<TextView>(R.id.btn_single).visibility = View.VISIBLE
        dialogView.findViewById<TextView>(R.id.btn_single).setOnClickListener {
            listener?.onClick(this, BUTTON_POSITIVE)
            dismiss()
        }
    }

    open fun setImage(image: String) {
        // The view is made visible before the request starts, so it is already showing while the
        // image loads.
        dialogView.findViewById<RoundedImageView>(R.id.image).visibility = View.VISIBLE
        Picasso.get().safetyLoad(image).into(dialogView.findViewById<RoundedImageView>(R.id.image))
    }

    open fun setTextIntoImage(text: CharSequence) {
        // This reveals the image view too, so the overlay text has its backdrop even without
        // setImage.
        dialogView.findViewById<RoundedImageView>(R.id.image).visibility = View.VISIBLE
        dialogView.findViewById<AppCompatTextView>(R.id.text_into_image).visibility = View.VISIBLE
        dialogView.findViewById<AppCompatTextView>(R.id.text_into_image).text = text
    }

    open fun getMessage(): String {
        // Returns whatever the message view holds at the moment, including the layout's text if
        // setMessage was never called.
        return  dialogView.findViewById<TextView>(R.id.message).text.toString()
    }
}
