/*
 * Lists push notifications in a RecyclerView as the view side of PushNotificationsContract. Once
 * the layout exists it sets up the list and binds itself to a Kodein-provided presenter, which is
 * unbound again in onDestroyView. The presenter then pushes items through showBonusLevels, toggles
 * the progress bar and can ask the fragment to close, which it also does when the toolbar home
 * button is pressed.
 */
package com.galmevio.shifu.view.fragment.impl

import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.github.salomonbrys.kodein.instance
import com.galmevio.shifu.R
import com.galmevio.shifu.data.entities.ItemPushNotification
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.extensions.FragmentExtensions
import com.galmevio.shifu.presenter.base.IPushNotificationsPresenter
import com.galmevio.shifu.presenter.contracts.PushNotificationsContract
import com.galmevio.shifu.view.adapter.adapters.PushNotificationsAdapter

import kotlinx.android.synthetic.main.fragment_push_notifications.view.*

open class PushNotificationsFragment : Fragment(R.layout.fragment_push_notifications), PushNotificationsContract {
    // Open and protected, so a subclass can supply a different presenter; the Kodein lookup runs
    // at construction.
    protected open val presenter : IPushNotificationsPresenter = KodeinX.kodein.instance()
    // One adapter per fragment instance, attached again to every newly created view.
    private val adapter = PushNotificationsAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(FragmentExtensions) {
            showBackButton(requireView().toolbar)
        }
        requireView().recyclerView.layoutManager = LinearLayoutManager(view.context)
        requireView().recyclerView.adapter = adapter
        // Binding comes last so items the presenter sends immediately land in an adapter that is
        // already attached.
        presenter.bindView(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Only the home button is handled, and the superclass result is returned either way.
            android.R.id.home -> presenter.onBtnCloseClick()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.unbindView()
    }

    override fun close() {
        // Does nothing when the fragment is no longer attached to an activity.
        activity?.onBackPressed()
    }

    override fun showBonusLevels(notifications: List<ItemPushNotification>) {
        adapter.items = notifications
    }

    override fun showProgress() {
        // requireView throws if the presenter calls this while no view exists.
        requireView().progressBar.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        requireView().progressBar.visibility = View.GONE
    }
}
