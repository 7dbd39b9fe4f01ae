package com.galmevio.shifu.view.dialog

import com.galmevio.shifu.data.net.api.firebaseAPI.responces.Gift
import com.galmevio.shifu.domain.model.shifu.Product

/**
 * The gift offer; its OK button reaches the host as GiftDialogListener (to share the gift).
 */
class GiftDialog {
    interface GiftDialogListener {
        fun onBtnOkClick(gift: Gift, product: Product?)
    }
}
