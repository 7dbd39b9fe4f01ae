/*
 * Shows the splash layout and lets its presenter drive start-up. init binds the presenter and asks
 * it to check the app version, and the presenter then calls back into the methods here. loadData
 * requests the project settings and the product descriptions. Blocking, error and update prompts
 * are delegated to MainActivity, so the hosting activity must be a MainActivity, or those casts
 * throw. showProductList ends start-up by either recreating the activity or showing the tab bar.
 */
package com.galmevio.shifu.view.fragment.impl

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.galmevio.shifu.R
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.presenter.impl.SplashLoadingPresenter
import com.galmevio.shifu.view.activity.impl.MainActivity
import com.galmevio.shifu.view.event_manager.EventManager
import com.galmevio.shifu.view.fragment.base.BaseFragment
import com.galmevio.shifu.view.utils.constants.Constants
import com.github.salomonbrys.kodein.instance

/**
 * The start screen: checks the app may run, loads the settings and the menu, then hands over to
 * the tab bar.
 */
class SplashLoading : BaseFragment() {
    private val presenter: SplashLoadingPresenter = KodeinX.kodein.instance()

    override fun setLayoutRes() = R.layout.fragment_splash_loading

    override fun inject() {}

    override fun init(v: View) {
        presenter.setView(this)
        presenter.checkCurrentVersion()
    }

    override fun onDestroyView() {
        // The presenter is unbound before the view is torn down, so it stops calling back into
        // this fragment's views.
        presenter.unbindView()
        super.onDestroyView()
    }

    fun loadData() {
        presenter.getSettingsToProject()
        presenter.getDescriptionsForProducts()
    }

    fun showAppBlockedView() = (requireActivity() as MainActivity).showAppBlockedView()

    fun showErrorMsg(msg: String) = (requireActivity() as MainActivity).showErrorMsg(msg)

    fun showAlertUpdateControl(url: String, description: String?) =
        (requireActivity() as MainActivity).showAlertUpdateControl(url, description)

    /**
     * The dialog cannot be cancelled. Its only button repeats the whole sequence from the version
     * check.
     */
    fun showErrorAlert() {
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.loading_error)
            .setCancelable(false)
            .setPositiveButton(R.string.retry) { _, _ -> presenter.checkCurrentVersion() }
            .show()
    }

    fun showNoAvailableDeliveryTerminalMsg() = showErrorMsg(getString(R.string.no_available_delivery_terminal))

    fun showOrderNotAvailableMsg() {
        Toast.makeText(requireContext(), R.string.order_not_available, Toast.LENGTH_LONG).show()
    }

    /**
     * The brand's settings are loaded now: a first start whose brand shows the onboarding runs
     * MainActivity's onboarding check again on them.
     */
    fun showProductList() {
        // Reads the "onBoarding" flag from the "user_id" preferences file; it is false when it has
        // never been written.
        val onBoardingShown = requireActivity().getSharedPreferences("user_id", Context.MODE_PRIVATE).getBoolean("onBoarding", false)
        // The activity is recreated only when the onboarding has not been shown yet and the brand
        // enables it. In every other case the tab bar is shown.
        if (!onBoardingShown && Constants.getInstance().showOnBoarding) requireActivity().recreate() else EventManager.instance.showTabBar()
    }
}
