/*
 * Shows the success screen after a master-class sign-up. The close button finishes the host
 * activity, and the share button offers an invitation text. On a share tap, the fragment
 * subscribes to the injected Constants stream. For each emitted value it builds a plain-text send
 * intent and opens a chooser. The subject joins two string resources, and the body is the emitted
 * branchLink. Share subscriptions go into one composite, which is disposed when the view is
 * destroyed.
 */
package com.galmevio.shifu.view.fragment.impl

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import butterknife.OnClick
import com.github.salomonbrys.kodein.instance
import com.galmevio.shifu.R
import com.galmevio.shifu.data.net.rxjava.RxCompositeDisposable
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.view.utils.constants.Constants
import io.reactivex.Flowable

class MasterClassAcceptedFragment : Fragment() {

	private val constants: Flowable<Constants> = KodeinX.kodein.instance()
	private val disposable: RxCompositeDisposable = RxCompositeDisposable()

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		val v = inflater.inflate(R.layout.fragment_reservation_accepted, null, false)
		ButterKnife.bind(this, v)
		return v
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// The inflated layout is fragment_reservation_accepted, so its text view is overwritten
		// here with the master-class success message.
		val text = view.findViewById<TextView>(R.id.text)
		text.setText(R.string.fragment_master_class_accepted_success)
	}

	override fun onDestroyView() {
		super.onDestroyView()
		disposable.dispose()
	}

	@OnClick(R.id.btn_close)
	fun onBtnCloseClick() {
		val hostActivity = this.activity
		hostActivity?.finish()
	}

	@OnClick(R.id.share)
	fun onBtnShareClick() {
		// Every emission from the stream opens its own chooser, and every tap adds one more
		// subscription to the composite.
		disposable.add(constants.subscribe {
			val url = getString(R.string.download_app) + " " + getString(R.string.app_name)
			val intent = Intent().apply {
				action = Intent.ACTION_SEND
				type = "text/plain"
				putExtra(Intent.EXTRA_SUBJECT, url)
				putExtra(Intent.EXTRA_TEXT, it.branchLink)
			}

			startActivity(Intent.createChooser(intent, "Share"))
		})
	}
}
