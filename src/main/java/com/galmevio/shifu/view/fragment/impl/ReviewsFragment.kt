/*
 * Shows a product's reviews with a rating summary and acts as the passive view for an
 * IReviewsPresenter. onCreateView binds the views, sets up the toolbar and list, then binds the
 * presenter with the "product_id" read from the host activity's intent. The presenter pushes the
 * list, the average and the per-star percentages back through the contract methods. Toolbar clicks
 * go to the presenter, which may open AddReviewFragment. That fragment's result comes back through
 * onActivityResult and is handed to the presenter, and the presenter is unbound in onDestroyView.
 */
package com.galmevio.shifu.view.fragment.impl

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.github.salomonbrys.kodein.instance
import com.galmevio.shifu.R
import com.galmevio.shifu.data.net.api.firebaseAPI.review.entities.Review
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.presenter.base.IReviewsPresenter
import com.galmevio.shifu.presenter.contracts.IReviewsContract
import com.galmevio.shifu.view.activity.impl.RegistrationActivity
import com.galmevio.shifu.view.adapter.adapters.ReviewsAdapter
import com.galmevio.shifu.view.adapter.decoration.ReviewItemDecoration
import com.galmevio.shifu.view.customView.FlexibleToolbar
import com.galmevio.shifu.view.dialog.ProgressDialog
import com.galmevio.shifu.view.dialog.base.BottomBaseDialog

class ReviewsFragment : Fragment(), IReviewsContract, FlexibleToolbar.OnToolbarEventObserver {

    @BindView(R.id.flexible_tool_bar)
    lateinit var mFlexibleToolbar: FlexibleToolbar

    @BindView(R.id.recycler_reviews)
    lateinit var mRecyclerViewItems: RecyclerView

    @BindView(R.id.text_view_average_value)
    lateinit var mTvAverageValue: TextView

    @BindView(R.id.tv_reviews_count)
    lateinit var mTvReviewsCount: TextView

    @BindView(R.id.progress_1)
    lateinit var mProgress1: ProgressBar

    @BindView(R.id.progress_2)
    lateinit var mProgress2: ProgressBar

    @BindView(R.id.progress_3)
    lateinit var mProgress3: ProgressBar

    @BindView(R.id.progress_4)
    lateinit var mProgress4: ProgressBar

    @BindView(R.id.progress_5)
    lateinit var mProgress5: ProgressBar


    private lateinit var mAdapter: ReviewsAdapter
    /**
     * Resolved once from the Kodein container when the fragment is constructed, before any view
     * exists.
     */
    private val mPresenter: IReviewsPresenter = KodeinX.kodein.instance()
    private var progressDialog: ProgressDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_reviews, container, false)
        ButterKnife.bind(this, root)
        mFlexibleToolbar.setImageStyle(
            R.drawable.ic_back_arrow,
            getString(R.string.fragment_reviews_title),
            getString(R.string.fragment_reviews_add_review)
        )
        mFlexibleToolbar.setOnToolbarEventObserver(this)
        // Shows a count of zero until showReviews replaces it.
        mTvReviewsCount.text = root.context.getString(R.string.fragment_reviews_review_count, 0)

        mAdapter = ReviewsAdapter()
        mRecyclerViewItems.addItemDecoration(ReviewItemDecoration())
        mRecyclerViewItems.layoutManager = LinearLayoutManager(root.context)
        mRecyclerViewItems.adapter = mAdapter

        // Both the extras and the "product_id" key are required, since a missing one throws here.
        val productId = activity?.intent!!.extras!!.getString("product_id")
        // Binding comes last so that any callback the presenter makes during bindView finds
        // mAdapter and the views already set up.
        mPresenter.bindView(this, productId!!)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with bindView in onCreateView, so the presenter is bound once per view lifetime.
        mPresenter.unbindView()
    }

    // 1: back arrow, 2: add review button
    override fun onToolbarItemClick(eventType: Int) {
        // Any other event code is ignored.
        when (eventType) {
            1 -> mPresenter.onBtnCloseClick()
            2 -> mPresenter.onBtnAddReviewClick()
            else -> {
            }
        }
    }

    override fun close() {
        activity?.onBackPressed()
    }

    override fun showAddReview() {
        val fragment = AddReviewFragment()
        // Setting this fragment as the target lets AddReviewFragment deliver its result to
        // onActivityResult below.
        fragment.setTargetFragment(this, 0)
        // Adds the fragment on top of this one and records the transaction on the back stack, so
        // back returns here; with no fragmentManager nothing happens.
        fragmentManager?.beginTransaction()
            ?.add(R.id.fragment_container, fragment)
            ?.addToBackStack(null)
            ?.commit()
    }

    override fun showNeedLoginMsg() {
        activity?.let {
            BottomBaseDialog(it).apply {
                setMessage(R.string.fragment_reviews_need_login)
                // OK takes the user from the host activity to RegistrationActivity.
                setPositiveButton(android.R.string.ok) { _: DialogInterface?, _: Int ->
                    val intent = Intent(it, RegistrationActivity::class.java)
                    it.startActivity(intent)
                }
                show()
            }
        }
    }

    override fun showReviews(reviews: List<Review>) {
        // The list size fills the count string, so three reviews format with the argument 3.
        mTvReviewsCount.text = context?.getString(R.string.fragment_reviews_review_count, reviews.size)
        mAdapter.setItems(reviews)
    }

    override fun showAverageValue(value: Double) {
        // Rounds to one decimal in the default locale, so 4.25 shows as "4.3".
        mTvAverageValue.text = String.format("%.1f", value)
    }

    override fun showRatingPercent(percent: Double, rating: Int) {
        // The rating selects the bar and the percent is truncated, so 66.7 for rating 4 sets
        // mProgress4 to 66; ratings outside 1 to 5 change nothing.
        when (rating) {
            1 -> mProgress1.progress = percent.toInt()
            2 -> mProgress2.progress = percent.toInt()
            3 -> mProgress3.progress = percent.toInt()
            4 -> mProgress4.progress = percent.toInt()
            5 -> mProgress5.progress = percent.toInt()
        }
    }

    override fun showErrorAddingReview() {
        activity?.let {
            BottomBaseDialog(it).apply {
                setMessage(R.string.fragment_reviews_error_adding_review)
                setPositiveButton(android.R.string.ok)
                show()
            }
        }
    }

    override fun showProgress() {
        // An existing dialog is kept, so repeated calls show only one non-cancelable dialog.
        progressDialog = progressDialog?: ProgressDialog().run {
            isCancelable = false
            show(this@ReviewsFragment.parentFragmentManager, null)
            this
        }
    }

    override fun hideProgress() {
        progressDialog?.dismiss()
        // Clearing the reference lets the next showProgress create a fresh dialog.
        progressDialog = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result is treated as a new review whatever its codes, and null data or a missing
        // "review" extra throws.
        val review = data!!.getParcelableExtra<Review>("review")
        mPresenter.onReviewAdded(review!!)
    }

}
