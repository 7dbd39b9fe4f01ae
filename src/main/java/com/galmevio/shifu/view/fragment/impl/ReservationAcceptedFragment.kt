/*
 * Screen shown after a reservation is accepted, with views bound by ButterKnife. It subscribes to
 * a Kodein-provided Flowable of Constants to reveal the description when reservationTableInfo is
 * true, and subscribes again on each share tap to send branchLink through a chooser. All
 * subscriptions share one composite that is disposed in onDestroyView, alongside unbinding the
 * views. The close button finishes the hosting activity.
 */
package com.galmevio.shifu.view.fragment.impl

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder

import com.github.salomonbrys.kodein.instance
import com.galmevio.shifu.R
import com.galmevio.shifu.data.net.rxjava.RxCompositeDisposable
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.view.utils.constants.Constants

import io.reactivex.Flowable

class ReservationAcceptedFragment : Fragment() {

    @BindView(R.id.description)
    lateinit var tvDescription: TextView

    private val constants: Flowable<Constants> = KodeinX.kodein.instance()
    private val disposable = RxCompositeDisposable()
    private var unbinder: Unbinder? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating with a null parent means the root's layout parameters from XML are not applied
        // against the container.
        val view = inflater.inflate(R.layout.fragment_reservation_accepted, null, false)
        unbinder = ButterKnife.bind(this, view)
        disposable.add(constants.subscribe {
            // Only ever makes the description visible; when the flag is false its visibility stays
            // as the layout sets it.
            if(it.reservationTableInfo){
                tvDescription.visibility = View.VISIBLE
            }
        })
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Subscriptions are disposed before unbinding, so no emission touches unbound views.
        disposable.dispose()
        unbinder?.unbind()
        unbinder = null
    }

    @OnClick(R.id.btn_close)
    fun onBtnCloseClick() {
        activity?.finish()
    }

    @OnClick(R.id.share)
    fun onBtnShareClick() {
        // Each tap adds a new subscription, and every value the Flowable emits starts another
        // chooser.
        disposable.add(constants.subscribe {
            val downloadApp = getString(R.string.download_app)
            val appName = getString(R.string.app_name)
            // The subject is the two strings joined by one space.
            val subject = "$downloadApp $appName"
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
            shareIntent.putExtra(Intent.EXTRA_TEXT, it.branchLink)
            startActivity(Intent.createChooser(shareIntent, "Share"))
        })
    }

}
