/*
 * Shows dialog_prediction, fills its text from IPredictionRepository.getPrediction once the view
 * exists, and dismisses on the close button. The repository is taken from the KodeinX container
 * when the fragment is constructed. The subscription is held in a composite that is disposed
 * together with the view.
 */
package com.galmevio.shifu.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.galmevio.shifu.R
import com.galmevio.shifu.data.net.rxjava.RxCompositeDisposable
import com.galmevio.shifu.data.repository.base.IPredictionRepository
import com.galmevio.shifu.data.utils.AppLogger
import com.galmevio.shifu.di.KodeinX
import com.github.salomonbrys.kodein.instance

/**
 * The prediction of the day.
 */
class PredictionDialog : DialogFragment() {

    private val repository: IPredictionRepository = KodeinX.kodein.instance()
    private val disposable = RxCompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_prediction, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btn_close).setOnClickListener { dismiss() }
        // A failure is only logged, and the text keeps whatever the layout gives it.
        disposable.add(repository.getPrediction().subscribe(
            { view.findViewById<TextView>(R.id.text).text = it },
            { AppLogger.e(it) }))
    }

    override fun onDestroyView() {
        // The subscription made in onViewCreated is released here, together with the view it
        // writes to.
        disposable.dispose()
        super.onDestroyView()
    }
}
