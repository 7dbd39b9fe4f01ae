package com.galmevio.shifu.view.fragment.base

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import butterknife.Unbinder
import com.galmevio.shifu.data.net.rxjava.RxCompositeDisposable
import com.google.android.material.snackbar.Snackbar

/**
 * A screen built from setLayoutRes(): the view is inflated, Butterknife-bound, then init(view) runs.
 * Subscriptions added to disposable end with the view.
 */
abstract class BaseFragment : Fragment() {

    val disposable = RxCompositeDisposable()
    private var unbinder: Unbinder? = null
    private var progressDialog: ProgressDialog? = null

    protected abstract fun setLayoutRes(): Int

    protected abstract fun inject()

    protected abstract fun init(v: View)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(setLayoutRes(), container, false)
        unbinder = ButterKnife.bind(this, view)
        inject()
        init(view)
        return view
    }

    override fun onDestroyView() {
        hideProgress()
        disposable.dispose()
        super.onDestroyView()
        unbinder?.unbind()
        unbinder = null
    }

    open fun showProgress() {
        showProgress("", "")
    }

    open fun showProgress(title: String, message: String) {
        hideProgress()
        progressDialog = ProgressDialog.show(requireContext(), title, message, true, false)
    }

    open fun hideProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    fun hideKeyboard() {
        val view = activity?.currentFocus ?: view ?: return
        (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showSnackBar(view: View?, text: String) {
        Snackbar.make(view ?: return, text, Snackbar.LENGTH_LONG).show()
    }
}
