/*
 * Binds a fixed list of products into grid cells. Each AdditionalSaleHolder receives its product
 * and the shared BasketUseCase on bind. The list has no setter, so the adapter shows what was
 * passed at construction.
 */
package com.galmevio.shifu.view.adapter.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galmevio.shifu.R
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.domain.interactor.BasketUseCase
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.view.adapter.viewHolder.AdditionalSaleHolder
import com.github.salomonbrys.kodein.instance

/**
 * The up-sell and sauce grid: one cell per product, each with its own amount picker.
 */
class AdditionalSalesGridAdapter(private val products: List<Product>) : RecyclerView.Adapter<AdditionalSaleHolder>() {
    /**
     * Resolved once per adapter from the global Kodein container and shared by every cell, so all
     * their basket changes go through one instance.
     */
    private val basketUseCase: BasketUseCase = KodeinX.kodein.instance()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        AdditionalSaleHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_additional_sales, parent, false))

    override fun onBindViewHolder(holder: AdditionalSaleHolder, position: Int) = holder.bind(products[position], basketUseCase)

    override fun getItemCount() = products.size
}
