/*
 * Carries the SaveAddressItem an event is about; it holds nothing else.
 */
package com.galmevio.shifu.view.event_manager.callback

import com.galmevio.shifu.data.dbSQL.dbObject.SaveAddressItem

class DeleteSaveAddress(val saveAddressItem: SaveAddressItem)
