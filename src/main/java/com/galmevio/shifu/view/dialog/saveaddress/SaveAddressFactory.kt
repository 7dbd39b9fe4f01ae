/*
 * Builds a SaveAddressViewModel for one Address by resolving a Kodein factory and applying it to
 * that address.
 */
package com.galmevio.shifu.view.dialog.saveaddress

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.github.salomonbrys.kodein.factory
import com.galmevio.shifu.data.entities.Address
import com.galmevio.shifu.di.KodeinX

class SaveAddressFactory(private val address: Address) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T = with(KodeinX.kodein) {
        val factory: (Address) -> SaveAddressViewModel = this.factory()
        val viewModel = factory.invoke(address)
        // The view model is built before this check, and any requested class other than
        // SaveAddressViewModel ends in NotImplementedError.
        @Suppress("UNCHECKED_CAST")
        if (modelClass == SaveAddressViewModel::class.java) return viewModel as T
        else throw NotImplementedError()
    }
}
