package com.galmevio.shifu.view.utils

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object HmacMD5Generator {
    /** The HMAC-MD5 of the text under the key, in lower-case hex. */
    @JvmStatic
    fun calculateMD5(text: String, key: String): String {
        val mac = Mac.getInstance("HmacMD5")
        mac.init(SecretKeySpec(key.toByteArray(), "HmacMD5"))
        return mac.doFinal(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
