/*
 * Runs the add-review screen as a passive view. Toolbar events go to an injected presenter, which
 * reads the rating and comment back through getRating and getComment. It answers by calling close,
 * closeWithResult or one of the two message dialogs. The presenter is bound once the layout is
 * inflated and the Butter Knife fields are set, and unbound in onDestroyView, so its calls into
 * this view belong between those two points. A finished review is handed to the target fragment as
 * an Intent extra before the screen is popped.
 */
package com.galmevio.shifu.view.fragment.impl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.ButterKnife
import com.github.salomonbrys.kodein.instance
import com.galmevio.shifu.R
import com.galmevio.shifu.data.net.api.firebaseAPI.review.entities.Review
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.presenter.base.IAddReviewPresenter
import com.galmevio.shifu.presenter.contracts.IAddReviewContract
import com.galmevio.shifu.view.customView.FlexibleToolbar
import com.galmevio.shifu.view.customView.MaterialRatingBar
import com.galmevio.shifu.view.dialog.base.BottomBaseDialog
import kotlin.math.roundToInt

class AddReviewFragment : Fragment(), FlexibleToolbar.OnToolbarEventObserver, IAddReviewContract {

    @BindView(R.id.flexible_tool_bar)
    lateinit var mFlexibleToolbar: FlexibleToolbar

    @BindView(R.id.rating_bar)
    lateinit var mRatingBar: MaterialRatingBar

    @BindView(R.id.et_review)
    lateinit var mEtReview: EditText

    /**
     * Resolved from the Kodein container when the fragment is constructed, before any view exists.
     */
    private val mPresenter: IAddReviewPresenter = KodeinX.kodein.instance()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_add_review, container, false)
        // Binding has to come before the toolbar setup below, because the lateinit fields stay
        // unset until this call.
        ButterKnife.bind(this, root)

        val titleToolbar = getString(R.string.fragment_add_review_title)
        val titleBtn = getString(R.string.fragment_add_review_send)
        mFlexibleToolbar.setImageStyle(R.drawable.ic_back_arrow, titleToolbar, titleBtn)
        mFlexibleToolbar.setOnToolbarEventObserver(this)

        mPresenter.bindView(this)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter.unbindView()
    }

    override fun onToolbarItemClick(eventType: Int) {
        // Event type 1 closes and 2 submits; any other value is ignored.
        when (eventType) {
            1 -> mPresenter.onBtnCloseClick()
            2 -> mPresenter.onBtnAddReviewClick()
        }
    }

    //region IAddReviewContract methods
    override fun close() {
        // The keyboard is hidden from whichever view holds focus before popping, so it is
        // dismissed along with this screen.
        activity?.let { activity ->
            val view = activity.currentFocus
            if (view != null) {
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }
        activity?.onBackPressed()
    }

    override fun closeWithResult(review: Review) {
        // A target fragment must have been set by the caller, or the non-null assertion throws.
        // The review is delivered synchronously, with request and result codes both 0.
        val targetFragment = targetFragment!!
        val intent = Intent().apply { putExtra("review", review) }
        targetFragment.onActivityResult(0, 0, intent)
        close()
    }

    override fun getRating(): Int {
        // The bar's float rating is rounded to the nearest whole number, for example 3.5 becomes
        // 4.
        return mRatingBar.rating.roundToInt()
    }

    override fun getComment(): String {
        return mEtReview.text.toString()
    }

    override fun showRateItMsg() {
        activity?.let {
            val bottomBaseDialog = BottomBaseDialog(it)
            bottomBaseDialog.setMessage(R.string.fragment_add_review_msg_rate)
            bottomBaseDialog.setPositiveButton(android.R.string.ok)
            bottomBaseDialog.show()
        }
    }

    override fun showAddReviewMsg() {
        activity?.let {
            val bottomBaseDialog = BottomBaseDialog(it)
            bottomBaseDialog.setMessage(R.string.fragment_add_review_msg_add_review)
            bottomBaseDialog.setPositiveButton(android.R.string.ok)
            bottomBaseDialog.show()
        }
    }
    //endregion
}
