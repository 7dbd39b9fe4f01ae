package com.galmevio.shifu.view.customView

import android.content.Context
import android.util.AttributeSet
import com.google.android.gms.maps.MapView

/**
 * The maps view used in the app's layouts; its owner forwards the lifecycle calls.
 */
open class CustomMapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MapView(context, attrs)
