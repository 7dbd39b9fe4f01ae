/*
 * Builds the promotion details view and feeds its view model a Banner rebuilt from the hosting
 * activity's intent extras. The layout binds directly to the view model, and the products list
 * gets a fresh PromotionDetailsAdapter. The fragment therefore depends on being inside an activity
 * launched with these extra keys; absent keys fall back to defaults.
 */
package com.galmevio.shifu.view.screens.promotions.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.galmevio.shifu.R
import com.galmevio.shifu.data.net.api.firebaseAPI.promotions.entities.Banner
import com.galmevio.shifu.databinding.FragmentPromotionDetailsBinding
import com.galmevio.shifu.extensions.ViewModelExtensions.viewModels

class PromotionDetailsFragment : Fragment(R.layout.fragment_promotion_details) {
    lateinit var binding: FragmentPromotionDetailsBinding
    private val viewModel: PromotionDetailsViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_promotion_details,
            container,
            false
        )
        // Lets LiveData bound in the layout update the views while this fragment's lifecycle is
        // active.
        binding.lifecycleOwner = this
        binding.viewmodel = viewModel


        binding.productsRV.adapter = PromotionDetailsAdapter()

        // Extras come from the activity's intent, not fragment arguments.
        val extras = requireActivity().intent.extras

        // Defaults apply only when extras is null; with a non-null bundle, a missing order yields
        // 0 rather than Int.MAX_VALUE. Blank product ids are dropped, so ["a", " ", "b"] becomes
        // ["a", "b"].
        viewModel.setupBannerData(
            Banner(
                isAvailable = extras?.getBoolean("isAvailable") ?: false,
                title = extras?.getString("title") ?: "",
                description = extras?.getString("description") ?: "",
                largePhoto = extras?.getString("largePhoto") ?: "",
                smallPhoto = extras?.getString("smallPhoto") ?: "",
                productsId = extras?.getStringArrayList("productsId")?.filter { it.isNotBlank() }
                    ?: emptyList(),
                order = extras?.getInt("order") ?: Int.MAX_VALUE
            )
        )

        return binding.root
    }
}
