/*
 * Collects food and courier ratings for an order, with a one-point and a five-point toggle for
 * each, and lets a bound presenter send the review or close the screen. The presenter is bound
 * when the view is created and unbound when it is destroyed, and it reads the ratings through the
 * contract getters. In each pair, checking one toggle unchecks its opposite and locks it for half
 * a second. The send button is enabled only while both pairs have a choice, and the presenter
 * drives the progress dialog, the error toast and closing.
 */
package com.galmevio.shifu.view.fragment.impl

import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import android.widget.ToggleButton
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.github.salomonbrys.kodein.instance
import com.galmevio.shifu.R
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.presenter.base.IOrderReviewPresenter
import com.galmevio.shifu.presenter.contracts.IOrderReviewContract
import com.galmevio.shifu.view.activity.impl.MainActivity
import com.galmevio.shifu.view.dialog.ProgressDialog

open class OrderReviewFragment : Fragment(), IOrderReviewContract {

    /**
     * This property is open so a subclass can supply another presenter in place of the Kodein
     * instance.
     */
    protected open val presenter: IOrderReviewPresenter = KodeinX.kodein.instance()

    private var progressDialog: ProgressDialog? = null

    @BindView(R.id.btn_send_review_background)
    lateinit var bntSendReviewBackground: View
    @BindView(R.id.btn_send_review)
    lateinit var bntSendReview: View
    @BindView(R.id.bnt_rate_food_one)
    lateinit var bntRateFoodOne: ToggleButton
    @BindView(R.id.bnt_rate_food_five)
    lateinit var bntRateFoodFive: ToggleButton
    @BindView(R.id.bnt_rate_courier_one)
    lateinit var bntRateCourierOne: ToggleButton
    @BindView(R.id.bnt_rate_courier_five)
    lateinit var bntRateCourierFive: ToggleButton

    private lateinit var ctx: Context

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_order_review, null, false)

        ButterKnife.bind(this, view)
        ctx = view.context
        // Binding happens after the views are bound, so presenter calls into the getters find
        // initialised toggles.
        presenter.bindView(this)
        // Send starts disabled until checkCanSendReview sees a choice in both pairs.
        bntSendReview.isEnabled = false

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.unbindView()
    }

    /**
     * Five is checked first and one second, and the result is 0 when neither is checked. The click
     * handler keeps each pair exclusive.
     */
    override fun getFoodRating(): Int = if (bntRateFoodFive.isChecked) 5 else if (bntRateFoodOne.isChecked) 1 else 0

    override fun getCallCenterRating(): Int = 0

    override fun getCourierRating(): Int = if (bntRateCourierFive.isChecked) 5 else if (bntRateCourierOne.isChecked) 1 else 0

    override fun getSuggestions(): String = ""

    override fun getNSP(): Int = 0

    override fun close() {
        activity?.also {
            // MainActivity is started from the application context and the hosting activity is
            // then finished.
            val intent = Intent(it.applicationContext, MainActivity::class.java)
            intent.addFlags(0)
            it.startActivity(intent)
            it.finish()
        }
    }

    override fun showErrorMsg() {
        Toast.makeText(context, R.string.fragment_reviews_error_adding_review, Toast.LENGTH_LONG).show()
    }

    override fun showProgress() {
        // An existing dialog is reused, so repeated calls show only one. New dialogs cannot be
        // cancelled by the user.
        progressDialog = progressDialog
                ?: ProgressDialog().also {
                    it.isCancelable = false
                    it.show(parentFragmentManager, null)
                }
    }

    override fun hideProgress() {
        progressDialog?.dismiss()
        // Clearing the field lets the next showProgress create a fresh dialog.
        progressDialog = null
    }

    @OnClick(R.id.btn_send_review)
    fun onBtnSendReviewClick() {
        presenter.onBtnSendReviewClick()
    }

    @OnClick(R.id.btn_close)
    fun onBtnCloseClick() {
        presenter.onBtnCloseClick()
    }

    @OnClick(R.id.bnt_rate_food_one,
            R.id.bnt_rate_food_five,
            R.id.bnt_rate_courier_one,
            R.id.bnt_rate_courier_five)
    fun onBntRateClick(view: View) {
        // By this point the click has already flipped this toggle's checked state, so the
        // animation and the checks below see the new value.
        val btn = view as ToggleButton
        runBtnRateAnim(btn)

        // Each toggle maps to the other toggle in its pair, which must not stay checked alongside
        // it.
        val needBtnOff = when (btn.id) {
            R.id.bnt_rate_food_one -> bntRateFoodFive
            R.id.bnt_rate_food_five -> bntRateFoodOne
            R.id.bnt_rate_courier_one -> bntRateCourierFive
            R.id.bnt_rate_courier_five -> bntRateCourierOne
            else -> null
        }

        needBtnOff?.also {
            if (it.isChecked) {
                it.isChecked = false
                runBtnRateAnim(it)
            }

            // block the opposite button for 0.5 second
            it.isEnabled = false
            // The Handler binds to the current thread's looper, here the main thread, and
            // re-enables the opposite toggle after 500 ms.
            Handler().postDelayed({ it.isEnabled = true }, 500)

        }
        // Send availability is recomputed after every rating click, including clicks that uncheck
        // a toggle.
        checkCanSendReview()
    }

    private fun runBtnRateAnim(btn: ToggleButton) {
        // This expects the background's first layer to be a state list whose current drawable is
        // an animated vector. Any other background makes the cast throw. The current drawable
        // follows the checked state, so the animation matches the new state.
        val anim = ((
                (btn.background as LayerDrawable).getDrawable(0)
                        as StateListDrawable).current
                as AnimatedVectorDrawable)
        anim.start()
    }

    private fun checkCanSendReview() {
        // For example, food five plus courier one enables send, while food five alone keeps it
        // disabled.
        val enable = ((bntRateFoodOne.isChecked || bntRateFoodFive.isChecked)
                && (bntRateCourierOne.isChecked || bntRateCourierFive.isChecked))

        bntSendReview.isEnabled = enable
        // The background view is toggled together with the button so both show the same enabled
        // state.
        bntSendReviewBackground.isEnabled = enable
    }
}
