/*
 * Lists the bonus levels in a RecyclerView as a view driven by a presenter supplied by Kodein. The
 * presenter is attached once the layout passed to the Fragment constructor has been inflated, and
 * detached when the view is destroyed. It calls back to show the list, toggle a blocking progress
 * dialog or close the screen.
 */
package com.galmevio.shifu.view.fragment.impl

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife
import butterknife.OnClick

import com.github.salomonbrys.kodein.instance
import com.galmevio.shifu.R
import com.galmevio.shifu.data.entities.BonusLevel
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.presenter.base.IBonusLevelsPresenter
import com.galmevio.shifu.presenter.contracts.BonusLevelsContract
import com.galmevio.shifu.view.adapter.adapters.BonusLevelsAdapter
import com.galmevio.shifu.view.dialog.ProgressDialog

class BonusLevelsFragment : Fragment(R.layout.fragment_bonus_levels), BonusLevelsContract {

    private val presenter: IBonusLevelsPresenter = KodeinX.kodein.instance()
    private var progressDialog: ProgressDialog? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ButterKnife.bind(this, view)
        presenter.bindView(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.unbindView()
    }

    @OnClick(R.id.btn_back)
    fun onBtnBack() {
        // The back tap is forwarded to the presenter rather than closing the screen directly.
        presenter.onBtnCloseClick()
    }

    override fun close() {
        // Closing goes through the activity's back handling, which pops this fragment when it was
        // added to the back stack.
        activity?.onBackPressed()
    }

    override fun showBonusLevels(bonusLevels: MutableList<BonusLevel>) {
        // view!! requires a created view, so this must be called between onViewCreated and
        // onDestroyView; each call sets a new layout manager and adapter.
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = BonusLevelsAdapter(bonusLevels)
    }

    override fun showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog()
            progressDialog?.isCancelable = false
            progressDialog?.show(parentFragmentManager, null)
        }
    }

    override fun hideProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

}
