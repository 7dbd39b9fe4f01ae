/*
 * Builds the settings screen from the brand's constants and the stored preferences. init hides
 * each fixed link row whose configured link is null or empty, fills two lists from the brand's
 * settings screen, and wires the grid switch and the log-in button. onResume refreshes the
 * logged-in state, name, bonus, referral row, language and unread-notification badge each time the
 * screen comes back. Clicks lead either to other activities or to openLink, which quietly ignores
 * an empty link or a device with no app to open it. Rx subscriptions go into one composite, which
 * onPause disposes.
 */
package com.galmevio.shifu.view.fragment.impl

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.galmevio.shifu.R
import com.galmevio.shifu.data.dbSQL.ISaveAddressDataBase
import com.galmevio.shifu.data.dbSQL.dbObject.SaveAddressItem
import com.galmevio.shifu.data.entities.ColorTheme
import com.galmevio.shifu.data.net.rxjava.RxCompositeDisposable
import com.galmevio.shifu.data.preference.IPreferencesManager
import com.galmevio.shifu.data.repository.INotificationRepository
import com.galmevio.shifu.data.utils.AppLogger
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.view.dialog.CustomSaveAddressDialog
import com.galmevio.shifu.view.activity.impl.PushNotificationActivity
import com.galmevio.shifu.view.activity.impl.RegistrationActivity
import com.galmevio.shifu.view.activity.impl.UserProfileActivity
import com.galmevio.shifu.view.adapter.adapters.LinkAdapter
import com.galmevio.shifu.view.adapter.viewHolder.AdditionalSettingViewHolder
import com.galmevio.shifu.view.fragment.base.BaseFragment
import com.galmevio.shifu.view.screens.contacns.ContactsActivity
import com.galmevio.shifu.view.screens.referral.InviteFriendActivity
import com.galmevio.shifu.view.utils.constants.Constants
import com.github.salomonbrys.kodein.instance
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The settings tab: profile or log in, bonuses, notifications, language, theme, menu layout, invite
 * a friend, the contacts, and the brand's links and additional sections (a row without a link in
 * the settings is hidden).
 */
open class SettingsFragment : BaseFragment() {

    @BindView(R.id.wantThisApp) lateinit var wantThisApp: View
    @BindView(R.id.btn_want_to_team) lateinit var btnWantToTeam: AppCompatTextView
    @BindView(R.id.btn_loyalty_conditions) lateinit var mBtnLoyaltyConditions: AppCompatTextView
    @BindView(R.id.userName) lateinit var mUserName: AppCompatTextView
    @BindView(R.id.groupProfile) lateinit var mRelativeProfile: View
    @BindView(R.id.facebook) lateinit var mFacebook: AppCompatTextView
    @BindView(R.id.vkontakte) lateinit var mVkontakte: AppCompatTextView
    @BindView(R.id.viber) lateinit var mViber: AppCompatTextView
    @BindView(R.id.btn_delivery_conditions) lateinit var mBtnDeliveryConditions: AppCompatTextView
    @BindView(R.id.howWorkUp) lateinit var mHowWorkUp: AppCompatTextView
    @BindView(R.id.saveAddress) lateinit var mSaveAddress: AppCompatTextView
    @BindView(R.id.logInButton) lateinit var logInButton: AppCompatTextView
    @BindView(R.id.versionApp) lateinit var mVersionApp: AppCompatTextView
    @BindView(R.id.instagram) lateinit var mInstagram: AppCompatTextView
    @BindView(R.id.writeMe) lateinit var mBtnWriteMe: View
    @BindView(R.id.tvBonus) lateinit var mTvBonus: TextView
    @BindView(R.id.tvBonusText) lateinit var mTvBonusText: View
    @BindView(R.id.contact_us) lateinit var mBtnContactUs: View
    @BindView(R.id.item_notifications) lateinit var mItemNotifications: View
    @BindView(R.id.item_dark_mode) lateinit var mItemDarkMode: View
    @BindView(R.id.item_dark_mode_switch) lateinit var mItemDarkModeSwitch: SwitchCompat
    @BindView(R.id.telegram) lateinit var mTelegram: View
    @BindView(R.id.aboutUs) lateinit var mAboutUs: View
    @BindView(R.id.textViewNewNotificationCount) lateinit var mTextViewNewNotificationCount: TextView
    @BindView(R.id.recyclerLink) lateinit var recyclerLink: RecyclerView
    @BindView(R.id.btn_offer_arg) lateinit var mBtnOfferArg: View
    @BindView(R.id.invite_friend) lateinit var mBtnReferral: View
    @BindView(R.id.referral_block_name) lateinit var mTxtReferral: TextView
    @BindView(R.id.additional_list) lateinit var recyclerAdditional: RecyclerView
    @BindView(R.id.language) lateinit var mBtnLanguage: View
    @BindView(R.id.currentLanguage) lateinit var mCurrentLanguage: TextView
    @BindView(R.id.item_grid_mode_switch) lateinit var mItemGridModeSwitch: SwitchCompat
    @BindView(R.id.item_grid_mode) lateinit var mItemGridMode: View

    private val mPreferences: IPreferencesManager = KodeinX.kodein.instance()
    private val mNotifications: INotificationRepository = KodeinX.kodein.instance()
    private val mConstants: Constants = KodeinX.kodein.instance()
    private val subscriptions = RxCompositeDisposable()

    override fun setLayoutRes() = R.layout.fragment_settings

    override fun inject() {}

    override fun init(v: View) {
        // Each link row shows only when the brand's settings give it a link.
        val links = mapOf(
            wantThisApp to mConstants.wantThisAppLink, btnWantToTeam to mConstants.wantToTeamLink,
            mBtnLoyaltyConditions to mConstants.loyaltyConditionsLink, mBtnDeliveryConditions to mConstants.deliveryConditionsLink,
            mHowWorkUp to mConstants.howWorkUpLink, mAboutUs to mConstants.aboutUsLink, mBtnWriteMe to mConstants.writeMeEmail,
            mFacebook to mConstants.facebookLink, mVkontakte to mConstants.vkontakteLink,
            mViber to mConstants.viberLink, mInstagram to mConstants.instagramLink, mTelegram to mConstants.telegramLink,
            mBtnOfferArg to mConstants.offerAgreementLink
        )
        // isNullOrEmpty treats a missing value and a blank one alike, so either hides the row. The
        // write-to-us row depends on the email setting, not on a URL.
        for ((row, link) in links) row.visibility = if (link.isNullOrEmpty()) View.GONE else View.VISIBLE
        val settingsScreen = mConstants.currentBrand.settingsScreen
        recyclerLink.layoutManager = LinearLayoutManager(requireContext())
        // Taps in this list go through openLink, so an item with an empty link does nothing. A
        // missing social-link list gives an empty list.
        recyclerLink.adapter = LinkAdapter(requireContext()) { openLink(it.link) }.apply { setData(settingsScreen.socialLinks.orEmpty()) }
        // The sections are read once here. The inline adapter below uses this same captured list
        // for both its item count and its binding.
        val sections = settingsScreen.additionalSettingsSections.orEmpty()
        recyclerAdditional.layoutManager = LinearLayoutManager(requireContext())
        // One row per additional section, inflated from the item layout. Each row's tap is routed
        // through openLink.
        recyclerAdditional.adapter = object : RecyclerView.Adapter<AdditionalSettingViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = AdditionalSettingViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_additional_setting, parent, false))

            override fun onBindViewHolder(holder: AdditionalSettingViewHolder, position: Int) =
                holder.bind(sections[position]) { openLink(it.link) }

            override fun getItemCount() = sections.size
        }
        // The badge starts hidden. Only the count query in onResume can show it.
        mTextViewNewNotificationCount.visibility = View.GONE
        // Shows the version name of this installed package.
        mVersionApp.text = requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionName
        // The switch reflects the process-wide night mode, not the stored theme. onCheckedChanged
        // updates both.
        mItemDarkModeSwitch.isChecked = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
        mItemGridModeSwitch.isChecked = mPreferences.isSwitchTypeMenuEnabled
        // The listener is attached after the initial isChecked is set. The initial value is
        // therefore not written back to the preferences; only later changes are saved.
        mItemGridModeSwitch.setOnCheckedChangeListener { _, checked -> mPreferences.isSwitchTypeMenuEnabled = checked }
        logInButton.setOnClickListener { startActivity(Intent(requireContext(), RegistrationActivity::class.java)) }
    }

    override fun onResume() {
        super.onResume()
        // Being logged in means a non-empty stored user number. This one flag decides whether the
        // profile row or the log-in button shows, and also controls the bonus and referral rows.
        val loggedIn = mPreferences.userNumber.isNotEmpty()
        mRelativeProfile.visibility = if (loggedIn) View.VISIBLE else View.GONE
        logInButton.visibility = if (loggedIn) View.GONE else View.VISIBLE
        mUserName.text = mPreferences.userName
        mTvBonus.text = mPreferences.bonusUser
        mTvBonus.visibility = if (loggedIn) View.VISIBLE else View.GONE
        // The bonus caption follows the visibility of the bonus value.
        mTvBonusText.visibility = mTvBonus.visibility
        // The invite row needs both a logged-in user and an active referral system.
        mBtnReferral.visibility = if (loggedIn && mConstants.referralConditions.isReferralSystemActive) View.VISIBLE else View.GONE
        mCurrentLanguage.text = mPreferences.appLanguage
        // The count is fetched on the io scheduler and delivered on the main thread. Errors are
        // dropped, leaving the badge as it was. Each resume adds a new subscription to the
        // composite.
        subscriptions.add(mNotifications.getUnreadPushNotificationCount(mConstants.city.spot_id.orEmpty())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ count ->
                mTextViewNewNotificationCount.text = count.toString()
                // A count of zero hides the badge, so "0" is never shown.
                mTextViewNewNotificationCount.visibility = if (count > 0) View.VISIBLE else View.GONE
            }, {}))
    }

    override fun onPause() {
        // Disposing on pause stops pending results from reaching the views while the screen is not
        // in front.
        subscriptions.dispose()
        super.onPause()
    }

    /**
     * Dispatches by view id; ids not listed here do nothing. The profile row opens the profile for
     * a logged-in user and registration otherwise, using the same test as onResume.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.profile -> startActivity(Intent(requireContext(),
                if (mPreferences.userNumber.isNotEmpty()) UserProfileActivity::class.java else RegistrationActivity::class.java))
            R.id.pushNotification -> onItemNotificationsClick()
            R.id.language -> showLanguages()
            R.id.saveAddress -> showSavedAddresses()
            R.id.wantThisApp -> openLink(mConstants.wantThisAppLink)
            R.id.howWorkUp -> openLink(mConstants.howWorkUpLink)
            R.id.aboutUs -> openLink(mConstants.aboutUsLink)
            R.id.writeMe -> openLink("mailto:" + mConstants.writeMeEmail)
            com.ithinkers.konteynerbeer.R.id.facebook -> openLink(mConstants.facebookLink)
            com.ithinkers.konteynerbeer.R.id.vkontakte -> openLink(mConstants.vkontakteLink)
            com.ithinkers.konteynerbeer.R.id.instagram -> openLink(mConstants.instagramLink)
            com.ithinkers.konteynerbeer.R.id.telegram -> openLink(mConstants.telegramLink)
        }
    }

    /** The addresses kept on the device for delivery, and a new one to keep. */
    private fun showSavedAddresses() {
        val dataBase: ISaveAddressDataBase = KodeinX.kodein.instance()
        // Each saved address becomes one line, "address: street home", with a missing home number
        // left empty. The item listener is null, so tapping a line only closes the dialog. The
        // positive button opens the dialog for saving a new address.
        subscriptions.add(dataBase.getSaveAddressList().subscribe({ list ->
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.saved_addresses)
                .setItems(list.map { "${it.address}: ${it.street} ${it.home.orEmpty()}" }.toTypedArray(), null)
                .setPositiveButton(R.string.save_address) { _, _ ->
                    CustomSaveAddressDialog(requireContext(), emptyList(), object : CustomSaveAddressDialog.CallbackSaveAddress {
                        override fun onSuccess(isPositiveAnswer: Boolean, item: SaveAddressItem) {
                            // The save also goes into the shared composite, so a pause before it
                            // completes disposes it. Failures are only logged.
                            subscriptions.add(dataBase.saveAddress(item).subscribe({ }, { AppLogger.e(it) }))
                        }
                    }, getString(R.string.save_address)).show()
                }
                .show()
        }, { AppLogger.e(it) }))
    }

    fun onWantToTeamBtnClick() = openLink(mConstants.wantToTeamLink)

    fun onLoyaltyConditionsBtnClick() = openLink(mConstants.loyaltyConditionsLink)

    fun onViberClick() = openLink(mConstants.viberLink)

    fun onBtnDeliverConditionsClick() = openLink(mConstants.deliveryConditionsLink)

    fun onBtnContactUsClick() = startActivity(Intent(requireContext(), ContactsActivity::class.java))

    fun onItemOfferArgClick() = openLink(mConstants.offerAgreementLink)

    fun onAppVersionLongClick() {
        // A long press on the version shows the stored instance id.
        Toast.makeText(requireContext(), mPreferences.instanceId, Toast.LENGTH_LONG).show()
    }

    fun onItemNotificationsClick() {
        startActivity(Intent(requireContext(), PushNotificationActivity::class.java))
    }

    fun onBtnInviteFriendClick() {
        startActivity(Intent(requireContext(), InviteFriendActivity::class.java))
    }

    fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        // Changes not caused by a press are ignored, such as the isChecked that init sets. Without
        // this check, setting up the screen could switch the theme.
        if (!button.isPressed) return
        mPreferences.selectedColorTheme(if (checked) ColorTheme.DARK else ColorTheme.LIGHT)
        // The theme choice is stored first and then applied as the app-wide night mode.
        AppCompatDelegate.setDefaultNightMode(if (checked) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
    }

    private fun showLanguages() {
        val languages = resources.getStringArray(R.array.app_languages)
        AlertDialog.Builder(requireContext())
            .setItems(languages) { _, which ->
                mPreferences.appLanguage = languages[which]
                requireActivity().recreate()
            }
            .show()
    }

    private fun openLink(link: String?) {
        // A null or empty link does nothing.
        if (link.isNullOrEmpty()) return
        try {
            // Opens the link as a view intent. If no installed app can handle it, the exception is
            // swallowed and nothing is shown.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        } catch (ignored: ActivityNotFoundException) {
        }
    }
}
