/*
 * Inflates the layout named by setLayoutRes, binds its views with Butter Knife, then hands the
 * root view to init. inject runs earlier, in onCreate. The class owns one blocking progress dialog
 * that both showProgress forms share. The Butter Knife unbinder is released in onDestroyView. The
 * disposable is disposed only in onDestroy, so its subscriptions outlive the view.
 */
package com.galmevio.shifu.view.fragment.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import butterknife.ButterKnife
import butterknife.Unbinder
import com.galmevio.shifu.data.net.rxjava.RxCompositeDisposable

/**
 * A screen with its layout (setLayoutRes), bound with Butter Knife and set up in init. A subclass
 * that inflates its own view calls init itself.
 */
abstract class BaseFragment : Fragment() {

    protected val disposable = RxCompositeDisposable()
    private var unbinder: Unbinder? = null
    /**
     * Holds the one progress dialog at a time; null once hideProgress has run.
     */
    private var progress: Dialog? = null

    protected abstract fun setLayoutRes(): Int

    protected abstract fun inject()

    protected abstract fun init(v: View)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inject()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(setLayoutRes(), container, false)
        unbinder = ButterKnife.bind(this, view)
        init(view)
        return view
    }

    open fun showProgressBar() = showProgress()

    open fun hideProgressBar() = hideProgress()

    open fun showProgress() {
        // A dialog already showing is kept, so repeated calls do not stack dialogs.
        if (progress?.isShowing == true) return
        progress = AlertDialog.Builder(requireContext())
            .setView(ProgressBar(requireContext()))
            .setCancelable(false)
            .show()
    }

    open fun hideProgress() {
        progress?.dismiss()
        progress = null
    }

    fun hideKeyboard() {
        // Uses the activity's focused view, else this fragment's root view; with neither, the
        // method does nothing.
        val view = activity?.currentFocus ?: view ?: return
        (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onDestroyView() {
        // Dismissed here so the dialog does not stay on screen after its view is gone.
        hideProgress()
        unbinder?.unbind()
        unbinder = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        disposable.dispose()
        super.onDestroy()
    }

    // A titled progress and a snackbar, for the account screens.

    open fun showProgress(title: String, message: String) {
        // Unlike the untitled form, this one replaces a dialog that is already showing instead of
        // keeping it.
        hideProgress()
        progress = AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setView(ProgressBar(requireContext()))
            .setCancelable(false)
            .show()
    }

    fun showSnackBar(view: View?, text: String) {
        // A null view silently shows no snackbar.
        Snackbar.make(view ?: return, text, Snackbar.LENGTH_LONG).show()
    }
}
