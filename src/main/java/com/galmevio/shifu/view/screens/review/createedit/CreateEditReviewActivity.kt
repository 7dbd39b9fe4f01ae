/*
 * Opens with a blank form holding one zero mark per indicator, then swaps in the stored review if
 * the user's reviews include this order. The marks map, impression and photos list carry the
 * form's state: the star adapter reports through onRatingChange and the photo adapter through the
 * add and delete callbacks. Send checks that every mark and the impression are set, uploads new
 * files, appends their URLs to the kept ones and saves the whole review in one call; success
 * closes the screen.
 */
package com.galmevio.shifu.view.screens.review.createedit

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.galmevio.shifu.R
import com.galmevio.shifu.data.net.api.apiIThinkers.iThinkersInterface.IThinkersAPI
import com.galmevio.shifu.data.net.api.firebaseAPI.review.IReviewApi
import com.galmevio.shifu.data.net.api.firebaseAPI.review.entities.Mark
import com.galmevio.shifu.data.net.api.firebaseAPI.review.entities.NewReviewData
import com.galmevio.shifu.data.net.rxjava.RxCompositeDisposable
import com.galmevio.shifu.data.preference.IPreferencesManager
import com.galmevio.shifu.data.utils.AppLogger
import com.galmevio.shifu.databinding.FragmentCreateEditReviewBinding
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.view.activity.base.LocaleActivity
import com.galmevio.shifu.view.adapter.expandablesMyOrders.models.MyOrdersParentModel
import com.galmevio.shifu.view.fragment.impl.OrderDetailsFragment
import com.galmevio.shifu.view.screens.review.createedit.ReviewPhotoAdapter.PhotoItem
import com.galmevio.shifu.view.utils.constants.Constants
import com.github.salomonbrys.kodein.instance
import com.google.android.material.tabs.TabLayoutMediator
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.text.SimpleDateFormat

/**
 * Writes or edits the review of one past order (extra "order"): stars per indicator of the brand's
 * review settings, the general impression, a comment and photos. New photos are uploaded through
 * the iThinkers photo service, and the review is stored under the order.
 */
class CreateEditReviewActivity : LocaleActivity(), StarRatingAdapter.StarRatingListener,
    ReviewPhotoAdapter.ReviewPhotoListener {

    private val reviewApi: IReviewApi = KodeinX.kodein.instance()
    private val thinkersApi: IThinkersAPI = KodeinX.kodein.instance()
    private val preferencesManager: IPreferencesManager = KodeinX.kodein.instance()
    private val constants: Constants = KodeinX.kodein.instance()
    private val disposable = RxCompositeDisposable()
    private lateinit var binding: FragmentCreateEditReviewBinding
    private lateinit var order: MyOrdersParentModel
    private val starRatingAdapter = StarRatingAdapter(this)
    /**
     * Indicator text to stars; LinkedHashMap keeps insertion order, so the saved marks follow the
     * order they were loaded in. A rating for a title not yet present adds a new key.
     */
    private val marks = LinkedHashMap<String, Int>()
    /**
     * Null until one of the three impression buttons sets it; send is refused while it is null.
     */
    private var impression: Int? = null
    /**
     * Starts with one FileItem holding no file. New files are inserted before the last element and
     * stored URLs at the front, so that entry stays last, and mapNotNull leaves it out of the
     * upload.
     */
    private val photos = mutableListOf<PhotoItem>(PhotoItem.FileItem(null))
    /**
     * The adapter is given this same list, so each change to photos below is followed by
     * notifyDataSetChanged.
     */
    private val photoAdapter = ReviewPhotoAdapter(photos, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FragmentCreateEditReviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Precondition: the intent carries the order under OrderDetailsFragment.ARG_ORDER.
        order = intent.getParcelableExtra(OrderDetailsFragment.ARG_ORDER)!!

        binding.textHeader.text = getString(R.string.create_review_header, SimpleDateFormat("dd.MM.yyyy").format(order.date))
        binding.recyclerStarRating.adapter = starRatingAdapter
        binding.viewpagerPhoto.adapter = photoAdapter
        // Tabs get no text or icon; they only track the pager's pages.
        TabLayoutMediator(binding.indicator, binding.viewpagerPhoto) { _, _ -> }.attach()
        binding.buttonBack.setOnClickListener { finish() }
        binding.buttonPositive.setOnClickListener { setImpression(1) }
        binding.buttonNeutral.setOnClickListener { setImpression(0) }
        binding.buttonNegative.setOnClickListener { setImpression(-1) }
        binding.buttonCreate.setOnClickListener { onBtnCreateClick() }
        // Example: indicators Taste and Speed give marks Taste=0 and Speed=0, so send is blocked
        // until both are rated.
        showReview(NewReviewData().apply { marks = constants.currentBrand.appSettings.reviewSettings.indicators.map { Mark(it, 0) } })
        binding.buttonCreate.setText(R.string.create_review_send)

        // An order reviewed before opens with its review to edit.
        disposable.add(reviewApi.getNewReviews(preferencesManager.userNumber).firstOrError()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ reviews ->
                reviews[order.orderId]?.let {
                    // Only the first emission of the user's reviews is read, keyed by order id; on
                    // error the blank form stays and the error is logged.
                    showReview(it)
                    setImpression(it.impression)
                    binding.buttonCreate.setText(R.string.create_review_save)
                }
            }, { AppLogger.e(it) }))
    }

    private fun showReview(review: NewReviewData) {
        marks.clear()
        // Marks come only from the review shown, so an indicator missing from a stored review is
        // not required on send.
        review.marks.forEach { marks[it.text] = it.mark }
        starRatingAdapter.submitList(review.marks)
        binding.groupIndicators.visibility = if (review.marks.isEmpty()) View.GONE else View.VISIBLE
        binding.commentInput.setText(review.comment)
        // Earlier URL items are dropped first, so showing a second review does not duplicate
        // photos, while picked files stay.
        photos.removeAll { it is PhotoItem.UrlItem }
        photos.addAll(0, review.photos.map { PhotoItem.UrlItem(it) })
        photoAdapter.notifyDataSetChanged()
    }

    private fun setImpression(value: Int) {
        impression = value
        // Exactly one button is selected for -1, 0 or 1; any other value selects none but still
        // counts as chosen.
        binding.buttonPositive.isSelected = value == 1
        binding.buttonNeutral.isSelected = value == 0
        binding.buttonNegative.isSelected = value == -1
    }

    override fun onRatingChange(title: String, stars: Int) {
        marks[title] = stars
    }

    override fun onAddPhotoClick() {
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PHOTO)
    }

    override fun onDeletePhotoClick(file: File?) {
        // Removes the first item equal to a new FileItem wrapping this file.
        photos.remove(PhotoItem.FileItem(file))
        photoAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A pick that returns no data ends here, before the request code is checked.
        val uri: Uri = data?.data ?: return
        if (requestCode != REQUEST_PHOTO || resultCode != RESULT_OK) return
        // The picked content is copied into a cache file named by the current time; if the stream
        // cannot be opened, nothing is added.
        val file = File(cacheDir, "review_${System.currentTimeMillis()}.jpg")
        contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } } ?: return
        // Example: [Url a, File(null)] becomes [Url a, File x, File(null)].
        photos.add(photos.size - 1, PhotoItem.FileItem(file))
        photoAdapter.notifyDataSetChanged()
    }

    private fun onBtnCreateClick() {
        val chosenImpression = impression
        // A zero mark is an indicator the user has not rated yet.
        if (marks.values.any { it == 0 } || chosenImpression == null) {
            Toast.makeText(this, R.string.create_review_fill_in, Toast.LENGTH_LONG).show()
            return
        }
        val urls = photos.filterIsInstance<PhotoItem.UrlItem>().map { it.url }
        val files = photos.mapNotNull { (it as? PhotoItem.FileItem)?.file }
        // concatMapSingle uploads the files one at a time in list order, and any failed upload
        // ends the chain.
        disposable.add(Observable.fromIterable(files)
            .concatMapSingle { file ->
                thinkersApi.postPhoto(MultipartBody.Part.createFormData("image", file.name, file.asRequestBody("image/*".toMediaTypeOrNull())))
            }
            .map { it.customGetUrl() }
            .toList()
            .flatMap { uploaded ->
                val review = NewReviewData().apply {
                    marks = this@CreateEditReviewActivity.marks.map { Mark(it.key, it.value) }
                    impression = chosenImpression
                    comment = binding.commentInput.text.toString()
                    // Kept URLs come first, then the new uploads in pick order.
                    photos = urls + uploaded
                }
                reviewApi.addNewReview(preferencesManager.userNumber, order.orderId, review)
            }
            .onErrorReturnItem(false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { saved: Boolean ->
                if (saved) {
                    Toast.makeText(this, R.string.create_review_saved, Toast.LENGTH_LONG).show()
                    finish()
                } else {
                    // onErrorReturnItem turns any upload or save error into false, so failures and
                    // a refused save both end here and the form stays open.
                    Toast.makeText(this, R.string.fragment_reviews_error_adding_review, Toast.LENGTH_LONG).show()
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing cancels the review load and any send still in flight.
        disposable.dispose()
    }

    companion object {
        /**
         * Request code that onActivityResult accepts for the picked photo.
         */
        private const val REQUEST_PHOTO = 1
    }
}
