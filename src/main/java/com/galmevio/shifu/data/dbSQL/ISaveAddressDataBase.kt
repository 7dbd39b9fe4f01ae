package com.galmevio.shifu.data.dbSQL

import com.galmevio.shifu.data.dbSQL.dbObject.SaveAddressItem
import io.reactivex.Single

/** The delivery addresses the user keeps on the device. */
interface ISaveAddressDataBase {
    fun saveAddress(saveAddressItem: SaveAddressItem): Single<Any>
    fun updateAddress(saveAddressItem: SaveAddressItem): Single<Any>
    fun deleteAddress(saveAddressItem: SaveAddressItem): Single<Any>
    fun getSaveAddressList(): Single<List<SaveAddressItem>>
}
