/*
 * Sign-up form for a master class, acting as the view side of MasterClassesContract. The injected
 * presenter drives it. onViewCreated binds the presenter and onDestroyView unbinds it, and the
 * presenter's view calls go through requireView, so they need a live view between those points.
 * The presenter pushes the user and the list of master-class names. The view reports selections,
 * sign-up taps and back navigation, and returns the comment when asked. On success it stacks
 * MasterClassAcceptedFragment over the form.
 */
package com.galmevio.shifu.view.fragment.impl

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import butterknife.OnClick
import com.github.salomonbrys.kodein.instance
import com.google.android.material.textfield.TextInputEditText
import com.galmevio.shifu.R
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.domain.model.shifu.User
import com.galmevio.shifu.extensions.FragmentExtensions
import com.galmevio.shifu.presenter.base.IMasterClassesPresenter
import com.galmevio.shifu.presenter.contracts.MasterClassesContract
import com.galmevio.shifu.view.customView.CollapseLayoutCenteredTitleToolbar
import com.galmevio.shifu.view.dialog.ProgressDialog
import com.galmevio.shifu.view.dialog.base.BottomBaseDialog
import com.jaredrummler.materialspinner.MaterialSpinner

class MasterClassesFragment : Fragment(R.layout.fragment_master_classes), MasterClassesContract {

	private val presenter: IMasterClassesPresenter = KodeinX.kodein.instance()
	private var progressDialog: ProgressDialog? = null

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		val toolbar = requireView().findViewById<CollapseLayoutCenteredTitleToolbar>(R.id.toolbar)
		// showBackButton is reached through FragmentExtensions as the receiver of with.
		with(FragmentExtensions) { showBackButton(toolbar) }
		ButterKnife.bind(this, view)

		val background = ResourcesCompat.getDrawable(resources, R.drawable.bg_all_input_text, null)
		view.findViewById<MaterialSpinner>(R.id.spinnerMasterClass).background = background

		// Binding comes last, so ButterKnife and the spinner background are already set up when
		// the presenter starts pushing data.
		presenter.bindView(this)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// Home is forwarded to the presenter, but the super result is still returned, so this
		// method does not itself mark the item as consumed.
		if (item.itemId == android.R.id.home) {
			presenter.onBtnCloseClick()
		}
		return super.onOptionsItemSelected(item)
	}

	override fun onDestroyView() {
		super.onDestroyView()
		presenter.unbindView()
	}

	override fun close() {
		activity?.finish()
	}

	override fun showUser(user: User) {
		requireView().findViewById<TextInputEditText>(R.id.etName).setText(user.firstName)
		requireView().findViewById<TextInputEditText>(R.id.etPhoneNumber).setText(user.phone)
	}

	override fun showMasterClasses(masterClasses: List<String>) {
		requireView().findViewById<MaterialSpinner>(R.id.spinnerMasterClass).setItems(masterClasses)
		// The listener captures this list and indexes it by position, so the names shown and the
		// names reported always come from the same call; a later call replaces both.
		requireView().findViewById<MaterialSpinner>(R.id.spinnerMasterClass).setOnItemSelectedListener { _, position, _, _ ->
			presenter.onMasterClassSelected(masterClasses[position])
		}
	}

	override fun showErrorMsg() {
		BottomBaseDialog(requireContext()).apply {
			setMessage(R.string.unknown_error)
			setPositiveButton(android.R.string.ok, null)
			show()
		}
	}

	override fun getComment(): String {
		// Read only on demand; an empty field yields an empty string.
		return requireView().findViewById<TextInputEditText>(R.id.etComment).text.toString()
	}

	override fun showSuccessSingInMsg() {
		val master = MasterClassAcceptedFragment()
		// add keeps the form underneath the success fragment. commitAllowingStateLoss lets the
		// transaction go through even after the state has been saved.
		parentFragmentManager.beginTransaction()
				.add(R.id.fragment_container, master)
				.commitAllowingStateLoss()
	}

	override fun enableSingInButton() {
		requireView().findViewById<TextView>(R.id.btnSinUp).isEnabled = true
	}

	override fun disableSingInButton() {
		requireView().findViewById<TextView>(R.id.btnSinUp).isEnabled = false
	}

	override fun showSelectMasterClassMsg() {
		BottomBaseDialog(requireContext()).apply {
			setMessage(R.string.fragment_master_classes_select_master_class)
			setPositiveButton(android.R.string.ok, null)
			show()
		}
	}

	override fun showProgress() {
		// An existing dialog is reused, so repeated calls show only one dialog. A new dialog is
		// non-cancelable, so the user cannot dismiss it.
		val progress = progressDialog
				?: ProgressDialog().apply {
					isCancelable = false
					show(this@MasterClassesFragment.parentFragmentManager, null)
				}

		progressDialog = progress
	}

	override fun hideProgress() {
		progressDialog?.dismiss()
		// Clearing the field makes the next showProgress create a fresh dialog.
		progressDialog = null

	}

	@OnClick(R.id.btnSinUp)
	fun onBtnSingUpClick() {
		presenter.onBtnSingUpClick()
	}

	@OnClick(R.id.itemMasterClass)
	fun onItemMasterClassClick() {
		// Tapping the row opens the spinner's dropdown.
		requireView().findViewById<MaterialSpinner>(R.id.spinnerMasterClass).expand()

	}
}
