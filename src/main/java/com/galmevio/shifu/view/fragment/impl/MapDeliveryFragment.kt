/*
 * init asks the delivery database for the order stored under the user's phone number, passing a
 * day count. showOrder maps the order's status to a stage from 0 to 2 and lights the steps up to
 * it. It then loads the driver once for each new driver phone. showDriver fills the driver card
 * and, when the location parses as two numbers, puts a marker on the map if the map is ready. The
 * call button dials the remembered phone.
 */
package com.galmevio.shifu.view.fragment.impl

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import butterknife.BindView
import butterknife.OnClick
import com.galmevio.shifu.R
import com.galmevio.shifu.data.net.api.posterAPI.deliveryDB.IDatabaseDelivery
import com.galmevio.shifu.data.net.rxjava.RxCompositeDisposable
import com.galmevio.shifu.data.preference.IPreferencesManager
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.domain.model.shifu.DriversApp.Drivers
import com.galmevio.shifu.domain.model.shifu.DriversApp.Orders
import com.galmevio.shifu.view.customView.RoundedCornersButton
import com.galmevio.shifu.view.fragment.base.BaseFragment
import com.galmevio.shifu.view.utils.TimeParser
import com.github.salomonbrys.kodein.instance
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.squareup.picasso.Picasso

/**
 * Tracks the user's delivery: the order's stage (kitchen, on the way, delivered), the courier and
 * the courier's place on the map. The order is kept under the user's phone.
 */
open class MapDeliveryFragment : BaseFragment() {

    @BindView(R.id.nestedScrollView) lateinit var nestedScrollView: View
    @BindView(R.id.statusOrder) lateinit var statusOrder: AppCompatTextView
    @BindView(R.id.ivFork) lateinit var ivFork: AppCompatImageView
    @BindView(R.id.viewTrack) lateinit var viewTrack: View
    @BindView(R.id.ivTrack) lateinit var ivTrack: AppCompatImageView
    @BindView(R.id.viewHouse) lateinit var viewHouse: View
    @BindView(R.id.ivHouse) lateinit var ivHouse: AppCompatImageView
    @BindView(R.id.countStarDriver) lateinit var mCountStarDriver: AppCompatTextView
    @BindView(R.id.driverName) lateinit var mDriverName: AppCompatTextView
    @BindView(R.id.countStarDriverBar) lateinit var mCountStarDriverBar: AppCompatRatingBar
    @BindView(R.id.driverPhoto) lateinit var mDriverPhoto: AppCompatImageView
    @BindView(R.id.callDriver) lateinit var mCallDriver: RoundedCornersButton

    private val mDatabaseDelivery: IDatabaseDelivery = KodeinX.kodein.instance()
    private val mPreferences: IPreferencesManager = KodeinX.kodein.instance()
    /**
     * A separate subscription set, disposed in onDestroyView rather than lasting until onDestroy
     * like the base disposable.
     */
    private val subscriptions = RxCompositeDisposable()
    /**
     * Null until getMapAsync delivers the map; a driver location that arrives earlier gets no
     * marker.
     */
    private var map: GoogleMap? = null
    /**
     * Phone of the driver that is loaded or loading; it stops the same driver from being fetched
     * twice.
     */
    private var driverPhone: String? = null

    override fun setLayoutRes() = R.layout.fragment_map_delivery

    override fun inject() {}

    override fun init(v: View) {
        // Hidden until a driver has loaded.
        mCallDriver.visibility = View.GONE
        (childFragmentManager.findFragmentById(R.id.map) as? SupportMapFragment)?.getMapAsync { map = it }
        // Any error, including the lack of an order, shows the no-order text.
        subscriptions.add(mDatabaseDelivery.getOrder(mPreferences.userNumber, TimeParser.getCountDays())
            .subscribe({ showOrder(it) }, { statusOrder.setText(R.string.map_delivery_no_order) }))
    }

    private fun showOrder(order: Orders) {
        // Any other status, or null, counts as stage 0, the cooking text.
        val stage = when (order.status) {
            "delivered" -> 2
            "inProcess" -> 1
            else -> 0
        }
        statusOrder.setText(when (stage) {
            2 -> R.string.map_delivery_delivered
            1 -> R.string.map_delivery_on_the_way
            else -> R.string.map_delivery_cooking
        })
        ivFork.isActivated = true
        // Steps light cumulatively: stage 1 lights the fork and the track, stage 2 also the house.
        viewTrack.isActivated = stage >= 1
        ivTrack.isActivated = stage >= 1
        viewHouse.isActivated = stage >= 2
        ivHouse.isActivated = stage >= 2
        val phone = order.driverPhone
        // The driver is fetched only when the phone changes, so repeated order emissions do not
        // fetch again.
        if (phone != null && phone != driverPhone) {
            driverPhone = phone
            // On failure the phone is forgotten, so a later emission with the same phone retries.
            subscriptions.add(mDatabaseDelivery.getDrivers(phone).subscribe({ showDriver(it) }, { driverPhone = null }))
        }
    }

    private fun showDriver(driver: Drivers) {
        mDriverName.text = driver.name
        mCountStarDriver.text = driver.rating.toString()
        mCountStarDriverBar.rating = driver.rating.toFloat()
        mCallDriver.visibility = View.VISIBLE
        if (!driver.photo.isNullOrEmpty()) Picasso.get().load(driver.photo).into(mDriverPhoto)
        // The location is split on commas; parts that are not numbers are dropped, so " 10.5,
        // 20.25" gives [10.5, 20.25]. A null location, or anything other than exactly two numbers,
        // leaves the map untouched.
        val point = driver.location?.split(",")?.mapNotNull { it.trim().toDoubleOrNull() } ?: return
        if (point.size != 2) return
        map?.run {
            // Removes earlier markers so only the latest driver position shows.
            clear()
            val position = LatLng(point[0], point[1])
            addMarker(MarkerOptions().position(position).title(driver.name))
            moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15f))
        }
    }

    override fun onDestroyView() {
        subscriptions.dispose()
        // Reset so that a recreated view fetches the driver again.
        driverPhone = null
        super.onDestroyView()
    }

    @OnClick(R.id.callDriver)
    fun onClick() {
        // With no known phone the tap does nothing.
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (driverPhone ?: return))))
    }

    @OnClick(R.id.closeBtn)
    fun onClickClose() {
        activity?.onBackPressed()
    }
}
