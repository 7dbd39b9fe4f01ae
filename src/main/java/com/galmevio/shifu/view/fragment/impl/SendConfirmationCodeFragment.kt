/*
 * Lets a user enter a phone number and passes it to a presenter. The presenter calls back into
 * this fragment to enable or disable the confirm button, report an invalid number, offer a list of
 * cities, or move on. The full number is the fixed country-code label followed by the typed
 * digits, and every text change sends it to the presenter. Moving on shows the code-entry or
 * registration screen in the registration activity's container. Skipping or closing hands over to
 * the main activity. The presenter is bound in init and unbound in onDestroyView.
 */
package com.galmevio.shifu.view.fragment.impl

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import butterknife.BindView
import com.galmevio.shifu.R
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.presenter.impl.SendConfirmationCodePresenter
import com.galmevio.shifu.view.activity.base.BaseActivity
import com.galmevio.shifu.view.activity.impl.MainActivity
import com.galmevio.shifu.view.activity.impl.RegistrationActivity
import com.galmevio.shifu.view.dialog.SelectCityDialog
import com.galmevio.shifu.view.fragment.base.BaseFragment
import com.galmevio.shifu.view.fragment.impl.factory.FragmentFactory
import com.galmevio.shifu.view.fragment.impl.factory.FragmentId
import com.galmevio.shifu.view.utils.constants.Constants
import com.github.salomonbrys.kodein.instance
import com.google.android.material.textfield.TextInputLayout

/**
 * Sign in by phone: the country code is fixed, the rest is typed. The presenter decides whether a
 * code must be confirmed, the user registered, or a city chosen.
 */
class SendConfirmationCodeFragment : BaseFragment(), SelectCityDialog.CitySelectedListener {

    @BindView(R.id.staticNumberPart)
    lateinit var mStaticPartOfPhoneNumberInput: TextView

    @BindView(R.id.phoneNumberInput)
    lateinit var mPhoneNumberInputView: EditText

    @BindView(R.id.confirmationBtn)
    lateinit var mConfirm: TextView

    @BindView(R.id.info)
    lateinit var mInfo: TextView

    @BindView(R.id.staticNumberPartContainer)
    lateinit var staticNumberPartContainer: TextInputLayout

    private val mPresenter: SendConfirmationCodePresenter = KodeinX.kodein.instance()
    private val mConstants: Constants = KodeinX.kodein.instance()

    override fun setLayoutRes() = R.layout.fragment_send_confirmation_code

    override fun inject() {}

    override fun init(v: View) {
        mPresenter.setView(this)
        val countryCode = mConstants.phoneNumberCountryCode
        mStaticPartOfPhoneNumberInput.text = countryCode
        mPhoneNumberInputView.hint = mConstants.phoneNumberMask
        v.findViewById<View>(com.ithinkers.konteynerbeer.R.id.btn_skip).visibility =
            if (mConstants.authenticationSkipButtonEnable) View.VISIBLE else View.GONE
        // The confirm button stays disabled until enableBtnConfirmation is called, so it cannot be
        // pressed before the presenter has reacted to a number.
        disableBtnConfirmation()
        // The listener is attached before the prefilled number is set. The setText below therefore
        // also fires onPhoneChanged, and the presenter sees a number passed in through the
        // arguments.
        mPhoneNumberInputView.doAfterTextChanged { mPresenter.onPhoneChanged(getPhoneNumber()) }
        // removePrefix strips the country code so it is not shown twice. With a code of "+1", a
        // passed "+15550100" leaves "5550100" in the field, and getPhoneNumber rebuilds
        // "+15550100". A value without the prefix is kept whole.
        arguments?.getString("Phone")?.let { mPhoneNumberInputView.setText(it.removePrefix(countryCode)) }
    }

    /**
     * The two parts are joined with no separator. The first part is the country code that init
     * writes into the label.
     */
    fun getPhoneNumber(): String =
        mStaticPartOfPhoneNumberInput.text.toString() + mPhoneNumberInputView.text.toString()

    internal fun sendConfirmationCode() {
        hideKeyboard()
        mPresenter.onBtnConfirmationClick()
    }

    fun onBtnSkipClick() {
        close()
    }

    fun enableBtnConfirmation() {
        mConfirm.isEnabled = true
    }

    fun disableBtnConfirmation() {
        mConfirm.isEnabled = false
    }

    fun showInvalidPhoneNumberMsg() {
        showSnackBar(view, getString(R.string.number_is_not_valid))
    }

    fun showCities(cities: List<String>) {
        SelectCityDialog.newInstance(this, cities).show(parentFragmentManager, null)
    }

    override fun onCitySelected(city: String, pos: Int) {
        mPresenter.onCitySelected(city)
    }

    /** The brand asks for a code: the code screen takes over with the number. */
    fun showAlertConfirmationCode(phone: String) {
        showInRegistration(FragmentId.ENTER_CONFIRMATION_CODE_FRAGMENT, Bundle().apply { putString("phone", phone) })
    }

    fun registrationFragment(phone: String) {
        showInRegistration(FragmentId.REGISTRATION_FRAGMENT, Bundle().apply { putString(Constants.PHONE_NUMBER_ARG, phone) })
    }

    private fun showInRegistration(fragmentId: Int, args: Bundle) {
        // If the host activity is not a RegistrationActivity, or the fragment has no activity,
        // nothing is shown and the call returns.
        val activity = activity as? RegistrationActivity ?: return
        BaseActivity.showFragment(activity, FragmentFactory.instance.createFragment(fragmentId),
            activity.containerRegistration, args, true)
    }

    fun close() {
        (activity as? BaseActivity)?.runActivity(MainActivity::class.java, true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unbinding stops the presenter from calling back into views that have been destroyed.
        mPresenter.unbindView()
    }
}
