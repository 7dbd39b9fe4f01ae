/*
 * Runs the chat screen of the chat SDK's ChatActivity, configured from the injected Constants and
 * the stored user. onCreate inflates the layout, binds ButterKnife so the close button reaches
 * onBtnCloseClick, and then calls setupInfo. setupInfo loads the chat for the user's id and passes
 * the name, email and phone to the chat script.
 */
package com.galmevio.shifu.view.activity.impl

import android.os.Bundle
import butterknife.ButterKnife
import butterknife.OnClick
import com.github.salomonbrys.kodein.instance
import com.galmevio.shifu.R
import com.galmevio.shifu.data.preference.IPreferencesManager
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.view.utils.constants.Constants
import com.sofit.onlinechatsdk.ChatActivity
import org.json.JSONObject

class VerboxChatActivity : ChatActivity() {

    /**
     * Both fields are resolved from KodeinX.kodein when the activity is constructed, so those
     * bindings must exist before the system creates it.
     */
    private val preferencesManager: IPreferencesManager = KodeinX.kodein.instance()
    private val mConstants: Constants = KodeinX.kodein.instance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_verbox_chat)
        // Binding must follow setContentView so that the btn_close_chat view exists when the
        // @OnClick handler is attached.
        ButterKnife.bind(this)

        setupInfo()
    }

    @OnClick(R.id.btn_close_chat)
    fun onBtnCloseClick(){
        chatView.setFinished(true)
        finish()
    }
    
    private fun setupInfo() {
        // Id, domain and client id are set on the chat view before load() starts it, and the
        // client info call comes after load.
        chatView
                .setId(mConstants.verboxChat?.id)
                .setDomain(mConstants.verboxChat?.domain)
                .setClientId(preferencesManager.user.id)
                .load()

        // Values are quoted so they are passed to the chat script as plain string literals.
        chatView.callJsSetClientInfo("{name: ${JSONObject.quote("${preferencesManager.user.firstName}")}, " +
                "email: ${JSONObject.quote("${preferencesManager.user.email}")}, " +
                "phone: ${JSONObject.quote("${preferencesManager.user.phone}")}}")
    }
}
