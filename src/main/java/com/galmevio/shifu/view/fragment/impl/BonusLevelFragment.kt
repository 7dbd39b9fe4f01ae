/*
 * Shows the user's loyalty code as a QR or Code 128 image, together with the bonus balance and
 * current level. It is a passive view: a presenter supplied by Kodein drives it through the
 * contract callbacks. Creation binds the views, attaches the presenter and raises the window to
 * full brightness; destruction disposes the code rendering, detaches the presenter and restores
 * the saved brightness. Code images are drawn off the main thread with ZXing and posted back to
 * it. Button taps go straight to the presenter, which reacts by calling methods such as
 * showBonusLevels, close or the card-progress toggles.
 */
package com.galmevio.shifu.view.fragment.impl

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.github.salomonbrys.kodein.instance
import com.google.zxing.BarcodeFormat
import com.google.zxing.oned.Code128Writer
import com.google.zxing.qrcode.QRCodeWriter
import com.galmevio.shifu.R
import com.galmevio.shifu.data.entities.BonusLevel
import com.galmevio.shifu.data.utils.AppLogger
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.presenter.base.IBonusLevelPresenter
import com.galmevio.shifu.presenter.contracts.BonusLevelContract
import com.galmevio.shifu.view.dialog.ProgressDialog
import com.galmevio.shifu.view.utils.constants.Constants

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class BonusLevelFragment : Fragment(), BonusLevelContract {

    @BindView(R.id.img_qr_code)
    lateinit var imgQrCode: ImageView

    @BindView(R.id.txt_your_balance)
    lateinit var txtBalance: TextView

    @BindView(R.id.title_your_balance)
    lateinit var titleBalance: TextView

    @BindView(R.id.progress_qr_code)
    lateinit var progressQrCode: ProgressBar

    @BindView(R.id.card_pr_container)
    lateinit var cardPrContainer: View

    @BindView(R.id.txt_qr_code)
    lateinit var txtQrCode: TextView

    @BindView(R.id.txt_bales)
    lateinit var txtBales: TextView

    @BindView(R.id.tv_percent)
    lateinit var tvPercent: TextView

    @BindView(R.id.btn_bonus_level)
    lateinit var btnBonusLevel: View

    @BindView(R.id.progress_card_pr)
    lateinit var progressCardPr: ProgressBar

    @BindView(R.id.img_level)
    lateinit var imgLevel: ImageView

    @BindView(R.id.level_name)
    lateinit var levelName: TextView

    /**
     * Both dependencies are resolved from the global Kodein container when the fragment object is
     * constructed, so they exist before any lifecycle method runs.
     */
    private val presenter: IBonusLevelPresenter = KodeinX.kodein.instance()
    private val settings: Constants = KodeinX.kodein.instance()
    /**
     * Window brightness captured in onCreateView before it is forced to 1f; onDestroyView writes
     * it back, and it stays null only if no window was reachable.
     */
    private var brightness: Float? = null
    /**
     * Subscription of the latest code rendering, disposed in onDestroyView so its callbacks do not
     * touch released views.
     */
    private var disposable: Disposable? = null
    /**
     * Non-null while a dialog opened by showProgress is showing, which lets repeat calls skip
     * creating a second dialog.
     */
    private var progressDialog: ProgressDialog? = null

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, bundle: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_bonus_level, null, false)
        ButterKnife.bind(this, view)
        // The presenter is attached only after ButterKnife has filled the view fields, so any
        // callback it makes finds them set.
        presenter.bindView(this)
        // The bonus levels button is shown only when the settings flag enables bonus levels.
        btnBonusLevel.visibility = if (settings.bonusesLevelsEnable) View.VISIBLE else View.GONE
        // Full brightness while the code is shown, so scanners can read it
        activity?.window?.let {
            val layoutParams = it.attributes
            brightness = layoutParams.screenBrightness
            layoutParams.screenBrightness = 1f
            it.attributes = layoutParams
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposable?.dispose()
        presenter.unbindView()
        activity?.window?.let {
            val layoutParams = it.attributes
            // If no brightness was saved, the current value is written back unchanged.
            layoutParams.screenBrightness = if (brightness != null) brightness!! else layoutParams.screenBrightness
            it.attributes = layoutParams
        }
    }

    override fun showQrCode(qrCode: String) {
        txtQrCode.text = qrCode
        progressQrCode.visibility = View.VISIBLE
        // Single.just(1) only starts the chain; its value is ignored, and the map runs on the io
        // scheduler.
        disposable = Single.just(1)
            .subscribeOn(Schedulers.io())
            .map {
                // loyaltyType 2 draws a Code 128 barcode; 1 and every other value draw a QR code.
                return@map when (settings.loyaltyType) {
                    1 -> {
                        createQrCodeBitmap(qrCode)
                    }
                    2 -> {
                        createBarCodeBitmap(qrCode)
                    }
                    else -> {
                        createQrCodeBitmap(qrCode)
                    }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { qrCodeBitmap ->
                    imgQrCode.setImageBitmap(qrCodeBitmap)
                    progressQrCode.visibility = View.GONE
                },
                { throwable ->
                    AppLogger.e(throwable)
                    // On failure the error is logged and reported and the spinner is hidden, while
                    // the image view keeps whatever it showed before.
                    AppLogger.toCrashlytics(throwable)
                    progressQrCode.visibility = View.GONE
                }
            )
    }

    override fun showUrl(url: String) {
        // Hands the URL to an activity that handles ACTION_VIEW for it.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun showBonusLevel(bonusLevel: BonusLevel) {
        // The percent is shown with a trailing sign, so 5 becomes "5%".
        tvPercent.text = "${bonusLevel.percent}%"
        levelName.text = bonusLevel.name
    }

    override fun showBonuses(balance: Double) {
        titleBalance.visibility = View.VISIBLE
        txtBalance.visibility = View.VISIBLE
        txtBales.visibility = View.VISIBLE
        // toInt truncates, so a balance of 12.9 is shown as 12.
        txtBalance.text = "${balance.toInt()}"
        // Discount mode relabels the title, appends a percent sign and hides the unit label; the
        // bonus branch below still runs if isBonuses is also set, setting text on the hidden
        // label.
        if (settings.isDiscounts) {
            titleBalance.text = getString(R.string.discount_percent)
            txtBalance.text = "${balance.toInt()} %"
            txtBales.visibility = View.GONE
        }
        if (settings.isBonuses) {
            // Plural form of the bonuses label depends on the last digits
            when {
                // Teens are checked first: 112 gives remainder 12 and form 3, 21 gives form 1, 23
                // form 2, and 25 or 0 form 3. A negative balance leaves a negative remainder and
                // always ends in the last form.
                balance.toInt() % 100 in 11..14 -> {
                    txtBales.setText(R.string.fragment_bonus_levels_text_bonuses_3)
                }
                balance.toInt() % 10 == 1 -> {
                    txtBales.setText(R.string.fragment_bonus_levels_text_bonuses_1)
                }
                balance.toInt() % 10 in 2..4 -> {
                    txtBales.setText(R.string.fragment_bonus_levels_text_bonuses_2)
                }
                else -> {
                    txtBales.setText(R.string.fragment_bonus_levels_text_bonuses_3)
                }
            }
        }
    }

    override fun showBonusLevels() {
        // Adds the levels list on top of this fragment in fragment_container and records it on the
        // back stack, so back removes it and shows this screen again.
        parentFragmentManager
            .beginTransaction()
            .add(R.id.fragment_container, BonusLevelsFragment())
            .addToBackStack(null)
            .commit()

    }

    override fun close() {
        activity?.finish()
    }

    override fun showBtnCardPr() {
        cardPrContainer.visibility = View.VISIBLE
    }

    override fun hideBtnCardPr() {
        cardPrContainer.visibility = View.GONE
    }

    override fun showProgressCardPr() {
        progressCardPr.visibility = View.VISIBLE
        // INVISIBLE keeps the container's space while the spinner shows, and marks it for
        // hideProgressCardPr.
        cardPrContainer.visibility = View.INVISIBLE
    }

    override fun hideProgressCardPr() {
        progressCardPr.visibility = View.GONE
        // Only a container hidden by showProgressCardPr is removed; if showBtnCardPr made it
        // visible in the meantime, it stays visible.
        if (cardPrContainer.visibility == View.INVISIBLE) {
            cardPrContainer.visibility = View.GONE
        }
    }

    override fun showProgress() {
        // The null check keeps at most one dialog open; hideProgress clears the field so the next
        // call opens a new one.
        if (progressDialog == null) {
            progressDialog = ProgressDialog()
            // The dialog is not cancelable, so the user cannot dismiss it; only hideProgress
            // closes it.
            progressDialog?.isCancelable = false
            progressDialog?.show(parentFragmentManager, null)
        }
    }

    override fun hideProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    @OnClick(R.id.btn_bonus_level)
    fun onBtnBonusLevelsClick() {
        presenter.onBtnBonusLevelsClick()
    }


    @OnClick(R.id.btn_close)
    fun onBtnCloseClick() {
        presenter.onBtnCloseClick()
    }


    @OnClick(R.id.btn_card_pr)
    fun onBtnCardPrClick() {
        presenter.onBtnCardPrClick()
    }

    private fun createQrCodeBitmap(content: String): Bitmap {
        val color = ContextCompat.getColor(requireContext(), R.color.grey_1)
        val qrWidth = 256
        val qrHeight = 256
        val qrCodeWriter = QRCodeWriter()
        // The bitmap takes its size from the returned matrix rather than from the requested 256 by
        // 256.
        val bitMatrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, qrWidth, qrHeight)
        val width = bitMatrix.width
        val height = bitMatrix.height
        val qrCodeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        for (x in 0 until width) {
            for (y in 0 until height) {
                // Set modules are painted grey_1 and the rest transparent, so the layout
                // background shows through; 256 by 256 means 65,536 setPixel calls.
                qrCodeBitmap.setPixel(x, y, if (bitMatrix.get(x, y)) (color) else (Color.TRANSPARENT))
            }
        }
        return qrCodeBitmap
    }

    private fun createBarCodeBitmap(content: String): Bitmap {
        val color = ContextCompat.getColor(requireContext(), R.color.grey_1)
        val barWidth = 400
        val barHeight = 200
        val qrCodeWriter = Code128Writer()
        // Same pixel loop as the QR bitmap, here over a 400 by 200 request, which is 80,000 pixels
        // when the matrix keeps that size.
        val bitMatrix = qrCodeWriter.encode(content, BarcodeFormat.CODE_128, barWidth, barHeight)
        val width = bitMatrix.width
        val height = bitMatrix.height
        val barCodeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        for (x in 0 until width) {
            for (y in 0 until height) {
                barCodeBitmap.setPixel(x, y, if (bitMatrix.get(x, y)) (color) else (Color.TRANSPARENT))
            }
        }
        return barCodeBitmap
    }
}
