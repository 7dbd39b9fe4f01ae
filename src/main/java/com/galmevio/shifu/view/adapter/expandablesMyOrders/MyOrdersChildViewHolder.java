/*
 * Fills one product line of a past order in the expandable orders list from MyOrdersChildModel's
 * response: name, price, quantity and photo. When the catalog product bought with awards is found,
 * the price text is replaced by an award total. The catalog product, found by id through
 * EventGetProduct, overrides the photo URL and drives the award text.
 */
package com.galmevio.shifu.view.adapter.expandablesMyOrders;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.galmevio.shifu.R;
import com.galmevio.shifu.data.utils.AppLogger;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.glide.GlideApp;
import com.galmevio.shifu.view.adapter.expandablesMyOrders.ViewHolder.ChildViewHolder;
import com.galmevio.shifu.view.adapter.expandablesMyOrders.models.MyOrdersChildModel;
import com.galmevio.shifu.view.event_manager.callback.EventGetPhotoProduct;
import com.galmevio.shifu.view.event_manager.callback.EventGetProduct;

public class MyOrdersChildViewHolder extends ChildViewHolder {
    private TextView productName;
    private TextView productPrice;
    private TextView productCount;
    private AppCompatImageView imgProduct;
    private Context mContext;

    MyOrdersChildViewHolder(View itemView, Context mContext) {
        super(itemView);
        this.mContext = mContext;
        productName = itemView.findViewById(R.id.productName);
        productPrice = itemView.findViewById(R.id.productPrice);
        productCount = itemView.findViewById(R.id.productCount);
        imgProduct = itemView.findViewById(R.id.imgProduct);
    }

    /**
     * Strings come from the context passed here, while Glide uses the context stored by the
     * constructor.
     */
    public void bind(MyOrdersChildModel myOrdersChildModel, Context mContext) {
        String Currency = mContext.getResources().getString(R.string.currency);
        String Awards = mContext.getResources().getString(R.string.item_award_awards);

        AppLogger.log(myOrdersChildModel.getResponse().getProductSum());
        // A price string starting with a minus sign is hidden, though its text is still set below.
        if(myOrdersChildModel.getResponse().getProductSum().startsWith("-"))
        {
            productPrice.setVisibility(View.GONE);
        }
        else
        {
            productPrice.setVisibility(View.VISIBLE);
        }
        // The decimal point becomes a comma before the currency is appended, so "12.50" shows as
        // "12,50" followed by the currency string.
        String price = myOrdersChildModel.getResponse().getProductSum().replace(".", ",");
        price += Currency;
        productPrice.setText(price);
        productName.setText(myOrdersChildModel.getResponse().getProductName());


        EventGetPhotoProduct eventGetPhotoProduct = new EventGetPhotoProduct();
        String url = eventGetPhotoProduct.getPhoto(myOrdersChildModel.getResponse().getProductId());

        Product tempProduct = EventGetProduct.Companion.getProduct(myOrdersChildModel.getResponse().getProductId());
        if(tempProduct != null)
        {
            url = tempProduct.getPhoto();
        }

        GlideApp.with(this.mContext).load(url).into(imgProduct);

        // The quantity label is wrapped in a font tag whose colour is the accent colour's int
        // value written in decimal, followed by the count.
        String textCount = "<font color='";
        textCount += String.valueOf(mContext.getResources().getColor(R.color.colorAccent));
        textCount += "'>";
        textCount += mContext.getString(R.string.counts);
        textCount += "</font>";

        // Num is parsed as a double and printed without decimals, so "2.0" shows as 2; text that
        // cannot be parsed throws NumberFormatException.
        double count = Double.parseDouble(myOrdersChildModel.getResponse().getNum());

        productCount.setText(Html.fromHtml(textCount + String.format("%.0f", count)));

        if (tempProduct != null && tempProduct.getNeedAwards()) {
            // The award total is the award cost times the quantity, truncated to int: a cost of 3
            // and a count of 2 give 6 awards.
            int awardsTotal = (int) (tempProduct.getNeedAwardsCount() * count);
            productPrice.setText(awardsTotal + " " + Awards);
        }
    }
}
