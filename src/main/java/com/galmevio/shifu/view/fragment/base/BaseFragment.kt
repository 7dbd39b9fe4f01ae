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
import com.google.android.material.snackbar.Snackbar

/**
 * A screen: inflates setLayoutRes(), binds its Butterknife views, then calls init(view).
 */
abstract class BaseFragment : Fragment() {
    private var unbinder: Unbinder? = null
    private var progressDialog: ProgressDialog? = null

    protected abstract fun setLayoutRes(): Int
    protected abstract fun inject()
    protected abstract fun init(v: View)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        inject()
        val view = inflater.inflate(setLayoutRes(), container, false)
        unbinder = ButterKnife.bind(this, view)
        init(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        hideProgress()
        unbinder?.unbind()
        unbinder = null
    }

    open fun showProgress() {
        if (progressDialog == null) progressDialog = ProgressDialog.show(requireContext(), null, null, true)
    }

    open fun hideProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    fun showSnackBar(view: View?, message: String) {
        view?.let { Snackbar.make(it, message, Snackbar.LENGTH_SHORT).show() }
    }

    fun hideKeyboard() {
        val view = activity?.currentFocus ?: return
        (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }
}
