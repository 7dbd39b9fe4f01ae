/*
 * When the view is created the screen builds the referral link once from the user's id and phone,
 * shows it beside the referral conditions, and shares it as plain text through a chooser. The
 * link's domain prefix and the condition numbers come from Constants.
 */
package com.galmevio.shifu.view.screens.referral

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.galmevio.shifu.R
import com.galmevio.shifu.data.preference.IPreferencesManager
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.view.utils.TextHelper
import com.galmevio.shifu.view.utils.constants.Constants
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.github.salomonbrys.kodein.instance

/**
 * Invite a friend: shows the referral conditions and shares a link to the app that carries the
 * user as the inviter.
 */
class InviteFriendsFragment : Fragment(R.layout.fragment_invite_friends) {

    private val mPreferences: IPreferencesManager = KodeinX.kodein.instance()
    private val mConstants: Constants = KodeinX.kodein.instance()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // MainDrawerFragment.referralSystem and MainActivity read the inviter from the opened link's
        // "invitedby": "<user id> <phone>".
        val invitedBy = mPreferences.user.id + " " + TextHelper.formatPhoneNumber(mPreferences.userNumber)
        // The deep link is the store page of this app's package; appendQueryParameter encodes the
        // space in invitedby, and the reader gets it back decoded.
        val deepLink = Uri.parse("https://play.google.com/store/apps/details?id=${requireContext().packageName}")
            .buildUpon().appendQueryParameter("invitedby", invitedBy).build()
        // buildDynamicLink assembles a long dynamic link locally, without a network call, so the
        // text is ready as soon as the view is shown.
        val link = FirebaseDynamicLinks.getInstance().createDynamicLink()
            .setLink(deepLink)
            .setDomainUriPrefix(mConstants.branchLink)
            .setAndroidParameters(DynamicLink.AndroidParameters.Builder().build())
            .buildDynamicLink().uri.toString()
        val conditions = mConstants.referralConditions
        // The three condition numbers fill invite_text's placeholders in this order: minimum
        // order, duration, bonus amount.
        view.findViewById<TextView>(R.id.inviteConditions).text =
            getString(R.string.invite_text, conditions.minOrder.toString(), conditions.duration.toString(), conditions.bonusesAmount.toString())
        view.findViewById<TextView>(R.id.inviteLink).text = link
        view.findViewById<View>(R.id.btnShare).setOnClickListener {
            val share = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_friend_text, link))
            // A chooser lets the user pick the sharing app each time instead of a remembered
            // default.
            startActivity(Intent.createChooser(share, getString(R.string.invite_friend)))
        }
    }
}
