/*
 * Displays awards in a three-column grid and leaves all decisions to an injected presenter. The
 * presenter pushes data in through showAwards and showAvailableAwardsCount and asks for close or
 * for info dialogs. The toolbar back arrow and the info menu item are routed to the presenter.
 * Views are reached through Kotlin synthetic properties of the fragment_awards layout. The
 * presenter is bound after the adapter is attached, so items it pushes have a grid to land in, and
 * it is unbound in onDestroyView.
 */
package com.galmevio.shifu.view.fragment.impl

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.github.salomonbrys.kodein.instance
import com.galmevio.shifu.R
import com.galmevio.shifu.data.entities.Award
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.extensions.FragmentExtensions
import com.galmevio.shifu.presenter.base.IAwardsPresenter
import com.galmevio.shifu.presenter.contracts.AwardsContract
import com.galmevio.shifu.view.adapter.adapters.AwardsAdapter
import com.galmevio.shifu.view.dialog.base.BottomBaseDialog
import kotlinx.android.synthetic.main.fragment_awards.*

open class AwardsFragment : Fragment(R.layout.fragment_awards), AwardsContract {
    protected val presenter: IAwardsPresenter = KodeinX.kodein.instance()
    // presenter is declared first because initializers run top to bottom and the adapter needs it
    // at construction.
    private val awardsAdapter = AwardsAdapter(presenter)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(FragmentExtensions) { showBackButton(toolbar) }

        awardsContainer.layoutManager = GridLayoutManager(view.context, 3)
        awardsContainer.adapter = awardsAdapter
        presenter.bindView(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.fragment_awards_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> presenter.onBtnCloseClick()
            R.id.menu_item_info -> presenter.onBtnInfoClick()
        }
        // Handled items still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.unbindView()
    }

    override fun close() {
        activity?.onBackPressed()
    }

    override fun showAwards(awards: List<Award>) {
        awardsAdapter.setItems(awards)
    }

    override fun showAwardInfo(info: Int) {
        // info is used as a string resource id; nothing is shown if the fragment is detached.
        context?.let { nonNullContext ->
            BottomBaseDialog(nonNullContext).apply {
                setMessage(info)
                setPositiveButton(android.R.string.ok, null)
                show()
            }
        }
    }

    override fun showInfo() {
        context?.let { nonNullContext ->
            BottomBaseDialog(nonNullContext).apply {
                setMessage(R.string.fragment_awards_info)
                setPositiveButton(android.R.string.ok, null)
                show()
            }
        }
    }

    override fun showAvailableAwardsCount(count: Int) {
        txtAwardsCount.text = getString(R.string.fragment_awards_available_awards, count)
    }
}
