/*
 * Shows and edits the signed-in user's profile as the view of UserProfilePresenter. init hands the
 * fragment to the presenter, which pushes data in through setUser, showUserLevel, showCities and
 * the show*Msg methods, and reads edits back through the string getters such as phoneNumber and
 * dateOfBirth. After the view is created, a Flowable<Constants> from Kodein decides which fields
 * are visible, required and editable. ButterKnife click bindings open a date picker, a city list,
 * the bonus levels screen, or sign-out and delete confirmations. The presenter is unbound in
 * onDestroyView and in logout.
 */
package com.galmevio.shifu.view.fragment.impl

import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import butterknife.BindView
import butterknife.OnClick
import com.github.salomonbrys.kodein.instance
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.FirebaseAuth
import com.galmevio.shifu.R
import com.galmevio.shifu.Singleton.ProductListSingleton
import com.galmevio.shifu.data.entities.BonusLevel
import com.galmevio.shifu.data.preference.IPreferencesManager
import com.galmevio.shifu.data.utils.AppLogger
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.domain.model.shifu.User
import com.galmevio.shifu.extensions.FragmentExtensions
import com.galmevio.shifu.extensions.MenuExtensions
import com.galmevio.shifu.extensions.TextInputLayoutExtensions
import com.galmevio.shifu.presenter.impl.UserProfilePresenter
import com.galmevio.shifu.view.activity.impl.BonusLevelsActivity
import com.galmevio.shifu.view.activity.impl.RegistrationActivity
import com.galmevio.shifu.view.customView.CollapseLayoutCenteredTitleToolbar
import com.galmevio.shifu.view.dialog.SelectCityDialog
import com.galmevio.shifu.view.dialog.ShowAlert
import com.galmevio.shifu.view.dialog.base.BottomBaseDialog
import com.galmevio.shifu.view.fragment.base.BaseFragment
import com.galmevio.shifu.view.utils.constants.Constants
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar

/**
 * Implements CitySelectedListener because showCities passes this fragment to
 * SelectCityDialog.newInstance, and onCitySelected writes the chosen name into the city field.
 */
class UserProfileFragment : BaseFragment(), SelectCityDialog.CitySelectedListener {
    private val pref: IPreferencesManager = KodeinX.kodein.instance()

    /**
     * Stream of screen settings; every emission is applied by updateUi.
     */
    private val settings: Flowable<Constants> = KodeinX.kodein.instance()

    private val mPresenter: UserProfilePresenter = KodeinX.kodein.instance()

    /**
     * Used only by logout, to set needShowReferralAlert.
     */
    private val mConstants: Constants = KodeinX.kodein.instance()

    @BindView(R.id.lineLevel)
    lateinit var lineLevel: View

    @BindView(R.id.email)
    lateinit var mEmail: EditText

    @BindView(R.id.phone)
    lateinit var mPhone: EditText

    @BindView(R.id.firstName)
    lateinit var mFirstName: EditText

    @BindView(R.id.dbo)
    lateinit var mDbo: EditText

    @BindView(R.id.lineCity)
    lateinit var lineCity: LinearLayout

    @BindView(R.id.tvLevel)
    lateinit var mTvLevel: TextView

    @BindView(R.id.linearDate)
    lateinit var mLinearDate: TextInputLayout

    @BindView(R.id.confirmContainer)
    lateinit var createAccountContainer: ConstraintLayout

    @BindView(R.id.llEmail)
    lateinit var llEmail: TextInputLayout

    @BindView(R.id.surname_container)
    lateinit var surnameContainer: TextInputLayout

    @BindView(R.id.surname)
    lateinit var surname: TextView

    /**
     * Registers this fragment as the presenter's view so presenter results reach the methods
     * below; unbindView in onDestroyView and logout undoes it.
     */
    override fun init(v: View) {
        mPresenter.setView(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentExtensions.showBackButton(this,
                requireView().findViewById<CollapseLayoutCenteredTitleToolbar>(R.id.toolbar))
        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)
                .title = getString(R.string.fragment_user_profile_title)
        // On this screen the confirmation container is hidden and the exit button is shown.
        createAccountContainer.visibility = GONE
        requireView().findViewById<TextView>(R.id.btnExit).visibility = View.VISIBLE
        // The subscription is kept in the inherited disposable container. Settings are read on the
        // io scheduler and handled on the main thread, because updateUi touches views. An error is
        // logged and sent to Crashlytics, and the fields keep their layout defaults.
        disposable.add(settings
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ updateUi(it) },
                        {
                            AppLogger.e(it)
                            AppLogger.toCrashlytics(it)
                        })
        )
    }

    /**
     * Runs again on each emission, so visibility and enabled state follow the latest Constants.
     * markRequired is only called for flags that are true; nothing here reverses it.
     */
    private fun updateUi(constants: Constants) {
        mLinearDate.visibility = if (constants.birthdayFieldEnable) View.VISIBLE else GONE
        llEmail.visibility = if (constants.emailFieldEnable) View.VISIBLE else GONE
        surnameContainer.visibility = if (constants.surnameFieldEnable) View.VISIBLE else GONE
        // The city row appears only when there is a choice. For example, a list with one city
        // hides it, and a list with two shows it.
        lineCity.visibility = if (constants.citiesAvailable.size > 1) View.VISIBLE else GONE
        // Both conditions are needed: the settings flag and a stored user id. If the flag is true
        // but pref.user.id is null, the button stays GONE.
        requireView().findViewById<TextView>(R.id.btnDelete).visibility = if (constants.isShowDeleteAccountButton && pref.user.id != null) View.VISIBLE else GONE
        if (constants.birthdayFieldRequired)
            TextInputLayoutExtensions.markRequired(mLinearDate)
        if (constants.emailFieldRequired)
            TextInputLayoutExtensions.markRequired(llEmail)
        if (constants.surnameFieldRequired)
            TextInputLayoutExtensions.markRequired(surnameContainer)
        // This disables the birthday row and the mDbo field, which has its own click binding.
        requireView().findViewById<View>(R.id.item_birthday).isEnabled = constants.canChangeBirthday
        mDbo.isEnabled = constants.canChangeBirthday
    }

    override fun inject() {
        //nothing
    }

    override fun setLayoutRes(): Int {
        return R.layout.user_profile_layout
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_user_profile_menu, menu)
        // Tints the inflated menu items with the primary color.
        MenuExtensions.setItemsColor(menu, resources.getColor(R.color.primary))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar home item acts as back, and the edit item triggers a save through the
            // presenter.
            android.R.id.home -> {
                activity?.onBackPressed()
                true
            }
            R.id.menu_item_edit_profile -> {
                onBtnSaveClick()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    @OnClick(R.id.btnExit, R.id.dbo, R.id.lineLevel, R.id.btnDelete)
    internal fun onClick(v: View) {
        when (v.id) {
            R.id.dbo -> {
                // The current date is both the picker's starting date and, further down, its
                // maxDate, so no day after today can be chosen.
                val calendar = Calendar.getInstance()
                val year = calendar.get(Calendar.YEAR)
                val month = calendar.get(Calendar.MONTH)
                val day = calendar.get(Calendar.DAY_OF_MONTH)
                // dark picker theme on the dark background, light otherwise
                val pickerTheme = if (requireContext().theme.resources.getColor(R.color.background) == Color.parseColor("#17181A")) {
                    2
                } else {
                    3
                }
                // The listener's year parameter shadows the outer year, and its local day and
                // month strings shadow the outer ints. monthOfYear is zero-based, hence the +1.
                // Example: 5 March 2001 arrives as monthOfYear 2 and dayOfMonth 5, and is written
                // as "2001-03-05".
                val dlg = DatePickerDialog(requireContext(), pickerTheme, { _, year, monthOfYear, dayOfMonth ->
                    var day = dayOfMonth.toString()
                    var month = (monthOfYear + 1).toString()

                    // Pads single digits to two characters, so day 5 becomes "05" while day 12
                    // stays "12".
                    if (day.length == 1) {
                        day = "0$dayOfMonth"
                    }
                    if (month.length == 1) {
                        month = "0" + (monthOfYear + 1)
                    }
                    mDbo.setText(year.toString() + "-" + month + "-" + day)
                }, year, month, day)
                dlg.datePicker.maxDate = calendar.timeInMillis
                dlg.show()
            }
            R.id.lineLevel -> showBonusLevelsFragment()
            R.id.btnExit -> {
                // Sign-out asks first. Only the positive button calls mPresenter.signOut, and the
                // negative button has no listener.
                val dialog = BottomBaseDialog(requireContext())
                dialog.setTitle(R.string.are_you_sure_that_you_wanna_sign_out)
                dialog.setNegativeButton(android.R.string.no, null)
                dialog.setPositiveButton(android.R.string.yes
                ) { _, _ -> mPresenter.signOut() }
                dialog.show()
            }
            R.id.btnDelete -> onBtnDeleteAccount()
        }
    }

    @OnClick(R.id.item_birthday)
    fun onItemBirthdayClick() {
        onClick(mDbo)
    }

    @OnClick(R.id.tvLevel)
    fun onTvLevelClick() {
        showBonusLevelsFragment()
    }

    /**
     * The city choice is left to the presenter; showCities is the view method that opens the list.
     */
    @OnClick(R.id.lineCity)
    fun onItemCityClick() {
        mPresenter.onItemCityClick()
    }

    /**
     * Fills the form from the user, except the city, which comes from the stored preference
     * pref.userCityName. The cursor is then moved to the end of the first name.
     */
    fun setUser(user: User) {
        mFirstName.setText(user.firstName)
        surname.text = user.lastName
        mEmail.setText(user.email)
        mPhone.setText(user.phone)
        mDbo.setText(user.dbo)
        requireView().findViewById<TextInputEditText>(R.id.spinnerCity).setText(pref.userCityName)
        mFirstName.setSelection(mFirstName.text.toString().length)
    }

    fun showCities(cities: List<String>) {
        val dialog = SelectCityDialog.newInstance(this, cities)
        // fragmentManager!! throws if the fragment is no longer attached.
        dialog.show(fragmentManager!!, null)

    }

    private fun showBonusLevelsFragment() {
        startActivity(Intent(activity, BonusLevelsActivity::class.java))
    }

    override fun onCitySelected(city: String, pos: Int) {
        requireView().findViewById<TextInputEditText>(R.id.spinnerCity).setText(city)
    }

    fun showUserLevel(level: BonusLevel) {
        // Shows the percent with a sign, for example 10 becomes "10%". The level row stays hidden
        // until a level arrives.
        mTvLevel.text = "${level.percent}%"
        lineLevel.visibility = View.VISIBLE
    }

    /**
     * These getters read the current field text each time they are called, so they return whatever
     * the user has typed since setUser.
     */
    val phoneNumber: String
        get() = mPhone.text.toString()

    /**
     * Reads the city field, which holds either the stored city name or the last dialog choice.
     */
    val city: String
        get() = requireView().findViewById<TextInputEditText>(R.id.spinnerCity).text.toString()

    val userName: String
        get() = mFirstName.text.toString()

    val surname_2: String
        get() = surname.text.toString()

    val email: String
        get() = mEmail.text.toString()

    val dateOfBirth: String
        get() = mDbo.text.toString()

    /**
     * Both the menu edit item and this method hand saving to the presenter.
     */
    private fun onBtnSaveClick() {
        mPresenter.onSaveButtonClick()
    }

    private fun onBtnLogOutClick() {
        FirebaseAuth.getInstance()
                .signOut()
        showConfirmationDialog()
    }

    fun showSuccessMessage() {
        Toast.makeText(activity, getString(R.string.profile_successfully_updated), Toast.LENGTH_SHORT).show()
    }

    /**
     * The presenter is unbound before anything is cleared. Both branches clear preferences through
     * the presenter's manager and set needShowReferralAlert. In Firebase or FrontPad mode the
     * cached product and category lists are also nulled.
     */
    fun logout() {
        mPresenter.unbindView()
        if (Constants.getInstance().isFirebase || Constants.getInstance().isFrontPad) {
            ProductListSingleton.getInstance().productList = null
            ProductListSingleton.getInstance().categoriesList = null
            // activity!! throws if the fragment is detached when logout runs.
            mPresenter.preferencesManager.clearAll(activity!!)
            mConstants.needShowReferralAlert = true
        } else {
            mPresenter.preferencesManager.clearAll(activity!!)
            mConstants.needShowReferralAlert = true
        }

        // NEW_TASK with CLEAR_TASK drops the existing back stack, so back from registration cannot
        // return to the profile. Firebase sign-out happens after the activity is started.
        val i = Intent(requireContext(), RegistrationActivity::class.java)
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(i)
        FirebaseAuth.getInstance().signOut()
    }

    private fun onBtnDeleteAccount() {
        showConfirmationDialogToDelete()
    }

    /**
     * Unbinds when the view is destroyed, so the presenter stops holding this view once its layout
     * is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter.unbindView()
    }

    /**
     * Update and load failures use a bottom dialog with a single OK button, while validation
     * problems below use a snackbar on the root view.
     */
    fun showErrorUpdatingMsg() {
        val dialog = BottomBaseDialog(requireContext())
        dialog.setMessage(R.string.fragment_user_profile_error_updating)
        dialog.setPositiveButton(android.R.string.ok)
        dialog.show()
    }

    fun showErrorLoadingDataMsg() {
        val dialog = BottomBaseDialog(requireContext())
        dialog.setMessage(R.string.error_when_get_data)
        dialog.setPositiveButton(android.R.string.ok)
        dialog.show()
    }

    fun showFillDataMsg() {
        showSnackBar(requireView(), getString(R.string.please_fill))
    }

    fun showIncorrectEmailMsg() {
        showSnackBar(requireView(), getString(R.string.email_invalid))
    }

    private fun showConfirmationDialog() {
        // The ShowAlert callback receives true for the positive answer, and only then is signOut
        // called.
        val alert = ShowAlert(object : ShowAlert.AlertCallback {
            override fun onSuccess(mBoolean: Boolean) {
                if (mBoolean) {
                    mPresenter.signOut()
                }
            }
        })
        alert.showCustomAlert(activity!!
                , getString(R.string.are_you_sure_that_you_wanna_sign_out)
                , getString(R.string.yes)
                , getString(R.string.no))

    }

    /**
     * On a positive answer, three steps run in this order: Firebase sign-out, then presenter
     * signOut, then deleteUser. A negative answer does nothing.
     */
    private fun showConfirmationDialogToDelete() {
        val alert = ShowAlert(object : ShowAlert.AlertCallback {
            override fun onSuccess(mBoolean: Boolean) {
                if (mBoolean) {
                    FirebaseAuth.getInstance()
                            .signOut()
                    mPresenter.signOut()
                    mPresenter.deleteUser()
                }
            }
        })
        alert.showCustomAlert(activity!!
                , getString(R.string.are_you_sure_that_you_wanna_delete_acc)
                , getString(R.string.yes)
                , getString(R.string.no))

    }

}
