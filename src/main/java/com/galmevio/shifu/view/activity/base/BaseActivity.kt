/*
 * Base for screens that build their UI in setupUi. It adds helpers to start another activity, hide
 * the keyboard and load a fragment through FragmentFactory, and takes its language handling from
 * LocaleActivity.
 */
package com.galmevio.shifu.view.activity.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.galmevio.shifu.view.fragment.impl.factory.FragmentFactory

abstract class BaseActivity(private val activity: AppCompatActivity) : LocaleActivity() {

    /**
     * Not called here; a subclass calls it itself, as OrderingActivity does after binding its
     * views.
     */
    protected abstract fun setupUi()

    /**
     * With clearTask the new activity starts a fresh task and this one is finished.
     */
    fun runActivity(cls: Class<*>, clearTask: Boolean) {
        val intent = Intent(this, cls)
        if (clearTask) {
            // The flags are assigned, not added: the new activity starts a new task, and the old
            // task is cleared.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        startActivity(intent)
        if (clearTask) finish()
    }

    fun hideSoftKeyboard() {
        // When nothing has focus, there is no window token to hide the keyboard from.
        val view = currentFocus ?: return
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }

    companion object {
        fun showFragment(activity: FragmentActivity?, fragment: Fragment, containerId: Int, args: Bundle?, addToBackStack: Boolean) {
            // A null activity does nothing; note that loadFragment takes addToBackStack before
            // args.
            FragmentFactory.instance.loadFragment(activity ?: return, fragment, containerId, addToBackStack, args)
        }
    }
}
