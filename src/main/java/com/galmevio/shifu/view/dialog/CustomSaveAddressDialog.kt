/*
 * A dialog for entering a new saved address or editing an existing one. The edit constructor also
 * stores the existing SaveAddressItem. onCreate uses that item to prefill the fields and gives the
 * street field autocomplete from the streets list. Save checks address, street and house in that
 * order, and stops at the first empty one by focusing it. When streets is non-empty, the street
 * must match one of its entries. The dialog then builds a SaveAddressItem, copies the id of the
 * item being edited, passes it to the callback and dismisses. Close dismisses without calling
 * back. Next on the street field moves to house, and Done on the apartment field triggers save.
 */
package com.galmevio.shifu.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.OnEditorAction
import com.galmevio.shifu.R
import com.galmevio.shifu.data.dbSQL.dbObject.SaveAddressItem

class CustomSaveAddressDialog : Dialog {

    @BindView(R.id.windowTitle)
    lateinit var mTitle: TextView

    @BindView(R.id.addressDialog)
    lateinit var mAddress: EditText

    @BindView(R.id.streetDialog)
    lateinit var mStreet: AutoCompleteTextView

    @BindView(R.id.houseDialog)
    lateinit var mHouse: EditText

    @BindView(R.id.entranceDialog)
    lateinit var mEntrance: EditText

    @BindView(R.id.floorDialog)
    lateinit var mFloor: EditText

    @BindView(R.id.numberApartmentDialog)
    lateinit var mNumberApartment: EditText

    @BindView(R.id.saveAddress)
    lateinit var mBtnSave: View

    /**
     * Null for a new address. When set, it prefills the fields, and its id is copied onto the
     * saved item.
     */
    private var saveAddressItem: SaveAddressItem? = null

    private val streets: List<String>
    private val callbackSaveAddress: CallbackSaveAddress
    val title: String

    /**
     * Called only from a successful save, and this class always passes true.
     */
    interface CallbackSaveAddress {
        fun onSuccess(isPositiveAnswer: Boolean, item: SaveAddressItem)
    }

    constructor(context: Context, streets: List<String>, callbackSaveAddress: CallbackSaveAddress, title: String) : super(context) {
        this.streets = streets
        this.callbackSaveAddress = callbackSaveAddress
        this.title = title
    }

    constructor(context: Context, streets: List<String>, callbackSaveAddress: CallbackSaveAddress, saveAddressItem: SaveAddressItem, title: String) : this(context, streets, callbackSaveAddress, title) {
        this.saveAddressItem = saveAddressItem
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.custom_save_address_dialog)
        // Binding must follow setContentView so the views exist; the lateinit fields would throw
        // if read before this.
        ButterKnife.bind(this)
        mTitle.text = title

        saveAddressItem?.let {
            mAddress.setText(it.address)
            mStreet.setText(it.street)
            mHouse.setText(it.home)
            mEntrance.setText(it.entrance)
            mFloor.setText(it.floor)
            mNumberApartment.setText(it.numberApartment)
        }

        val adapter = ArrayAdapter(context,
                R.layout.support_simple_spinner_dropdown_item, streets)
        mStreet.setAdapter(adapter)
    }



    @OnClick(R.id.closeDialog, R.id.saveAddress)
    fun onClick(v: View) {
        when (v.id) {
            R.id.closeDialog -> dismiss()
            R.id.saveAddress -> {
                // Text is checked by length only, so whitespace-only input counts as filled.
                val addressLength = mAddress.text.toString().length
                if (addressLength == 0) {
                    mAddress.requestFocus()
                    return
                }

                val addressLengthStreet = mStreet.text.toString().length
                if (addressLengthStreet == 0) {
                    mStreet.requestFocus()
                    return
                }

                // The match is exact and case-sensitive: "Main" is rejected when the list holds
                // "Main St". An empty list skips this check and allows free text.
                if (!streets.isNullOrEmpty() && !streets.contains(mStreet.text.toString())) {
                    mStreet.error = context.getString(R.string.select_street_from_list)
                    mStreet.requestFocus()
                    return
                }


                val addressLengthHouse = mHouse.text.toString().length
                if (addressLengthHouse == 0) {
                    mHouse.requestFocus()
                    return
                }


                // Entrance, floor and apartment are optional and are saved as empty strings when
                // left blank.
                if (mNumberApartment.text.toString().length == 0)
                    mNumberApartment.setText("")

                if (mFloor.text.toString().length == 0)
                    mFloor.setText("")

                if (mEntrance.text.toString().length == 0)
                    mEntrance.setText("")


                // Constructor argument order is address, street, house, entrance, floor,
                // apartment.
                val item = SaveAddressItem(mAddress.text.toString(), mStreet.text.toString(), mHouse.text.toString(), mEntrance.text.toString(), mFloor.text.toString(), mNumberApartment.text.toString())
                // When editing, the edited item's id is carried over. A new address keeps whatever
                // id SaveAddressItem starts with.
                saveAddressItem?.let {
                    item.id = it.id
                }

                // The callback runs before dismiss, while the dialog's views are still available.
                callbackSaveAddress.onSuccess(true, item)
                dismiss()
            }


        }
    }

    @OnEditorAction(R.id.numberApartmentDialog, R.id.streetDialog)
    fun onApartmentAction(v: TextView, actionId: Int): Boolean {

        when {
            // Returns true so the Next action is consumed and focus moves to house instead of the
            // default next field.
            v.id == R.id.streetDialog && actionId == EditorInfo.IME_ACTION_NEXT -> {
                mHouse.requestFocus()
                return true
            }
            v.id == R.id.numberApartmentDialog && actionId == EditorInfo.IME_ACTION_DONE -> {
                // Done runs the same validation as the save button, then falls through to return
                // false, so the action is not reported as handled.
                onClick(mBtnSave)
            }
        }
        return false
    }

}
