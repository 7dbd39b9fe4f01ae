/*
 * A RecyclerView view holder that shows one product modifier in a grid cell: name, price with
 * currency, amount and a rounded image loaded by Glide. The constructor binds views with
 * ButterKnife, looks up the amount controls and forwards plus, minus and add-to-basket taps to a
 * listener as adapter positions. bind chooses one of three states from amount and maxAmount. Taps
 * before setOnClickListener is called are ignored.
 */
package com.galmevio.shifu.view.adapter.viewHolder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.github.salomonbrys.kodein.instance
import com.ithinkers.konteynerbeer.R
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.domain.model.shifu.ProductModifier
import com.galmevio.shifu.glide.GlideApp
import com.galmevio.shifu.view.utils.TextHelper
import com.galmevio.shifu.view.utils.constants.Constants
import com.makeramen.roundedimageview.RoundedImageView

class ProductModifierGridViewHolder(itemView:View): RecyclerView.ViewHolder(itemView) {

    @BindView(R.id.buyNew)
    lateinit var buyButton: ConstraintLayout

    @BindView(com.galmevio.shifu.R.id.item_container)
    lateinit var container:ConstraintLayout

    @BindView(com.galmevio.shifu.R.id.productName)
    lateinit var mTvName: TextView

    @BindView(com.galmevio.shifu.R.id.productPrice)
    lateinit var mTvPrice:TextView

    @BindView(com.galmevio.shifu.R.id.product_image)
    lateinit var mImageView: RoundedImageView

    private var clickListener:OnClickListener? = null

    private val mConstants = KodeinX.kodein.instance<Constants>()

    private lateinit var plus:ImageView

    private lateinit var minus:ImageView

    private lateinit var tvGet:TextView

    private lateinit var tvAmount:TextView

    private lateinit var groupAmount:Group

    init {
        ButterKnife.bind(this,itemView)

        // The cast needs the item view to already have margin-capable layout params, and
        // setMargins takes pixels, so 8 is not scaled by screen density.
        val params = itemView.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(8,8,8,8)
        itemView.layoutParams = params

        // These lookups search from the top of the view tree that holds buyButton, so
        // ButterKnife.bind above must run first to set buyButton.
        plus = buyButton.rootView.findViewById(R.id.btn_plus)
        minus = buyButton.rootView.findViewById(R.id.btn_minus)
        tvGet = buyButton.rootView.findViewById(R.id.btn_add_to_basket)
        tvAmount = buyButton.rootView.findViewById(R.id.tv_amount)
        groupAmount = buyButton.rootView.findViewById(R.id.group_amount)

        // adapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being removed or
        // relaid out, and it is passed on unchecked.
        plus.setOnClickListener {
            clickListener?.onPlusClick(this.adapterPosition)
        }

        minus.setOnClickListener {
            clickListener?.onMinusClick(this.adapterPosition)
        }

        tvGet.setOnClickListener {
            clickListener?.onGetBtnClick(this.adapterPosition)
        }

    }

    fun setOnClickListener(listener: OnClickListener){
        clickListener = listener
    }

    fun bind(modifier:ProductModifier){
        with(itemView){
            val context = this.context
            mTvName.text = modifier.name
            mTvPrice.text = TextHelper.getInstance().formatDoubleToPriceString(modifier.price) + " " + context.getString(com.galmevio.shifu.R.string.currency)
            tvAmount.text = modifier.amount.toString()

            // Poster photos are relative paths on the account's joinposter host
            var url = if (mConstants.isPoster()) "https://${mConstants.apiSettings.poster!!.account}.joinposter.com" else ""
            // The thumbnail at 20% size shows first, and the logo appears if loading fails; 25 is
            // the corner radius in pixels.
            GlideApp.with(this.context).load(url + modifier.photo).error(com.galmevio.shifu.R.drawable.logo).transform(RoundedCorners(25)).thumbnail(0.2f).into(mImageView)

            // Examples: amount 2 with maxAmount 5 shows the counter; amount 1 with maxAmount 1
            // shows the selected label; amount 0, or amount 2 with maxAmount 1, falls to the check
            // button. Holders are recycled, so each branch sets visibility and isSelected again.
            if (modifier.amount != 0 && modifier.maxAmount != 1){
                groupAmount.visibility = View.VISIBLE
                tvGet.visibility = View.INVISIBLE
                this.isSelected = true
            }else if (modifier.maxAmount == 1 && modifier.amount == 1){
                groupAmount.visibility = View.INVISIBLE
                tvGet.visibility = View.VISIBLE
                tvGet.text = context.getString(com.galmevio.shifu.R.string.dialog_select_spot_bnt_selected_text)
                tvGet.setTextColor(context.getColor(com.galmevio.shifu.R.color.primary))
                this.isSelected = true
            }else {
                groupAmount.visibility = View.INVISIBLE
                tvGet.visibility = View.VISIBLE
                this.isSelected = false
                tvGet.text = context.getString(com.galmevio.shifu.R.string.check_button)
                tvGet.setTextColor(context.getColor(com.galmevio.shifu.R.color.black))
            }
        }

    }
    /**
     * Positions come straight from the taps in the constructor.
     */
    interface OnClickListener{
        fun onPlusClick(position: Int)
        fun onMinusClick(position:Int)
        fun onGetBtnClick(position:Int)
    }
}
