/*
 * Collects the reservation inputs and leaves every decision to the presenter. Clicks and the point
 * spinner call presenter methods. The presenter calls back through ReservationTableContract to
 * fill the points, open the date and duration pickers, show messages and toggle the button. The
 * fragment binds itself to the presenter at the end of onCreateView, with the button already
 * disabled, and unbinds in onDestroyView. On success ReservationAcceptedFragment is added on top;
 * close finishes the host activity.
 */
package com.galmevio.shifu.view.fragment.impl

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import butterknife.ButterKnife
import butterknife.Unbinder

import com.github.salomonbrys.kodein.instance
import com.galmevio.shifu.R
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.presenter.base.IReservationTablePresenter
import com.galmevio.shifu.presenter.contracts.ReservationTableContract
import com.galmevio.shifu.view.customView.TimePickerPopupWindow
import com.galmevio.shifu.view.dialog.ProgressDialog
import com.galmevio.shifu.view.utils.TimeParser
import com.jaredrummler.materialspinner.MaterialSpinner

import java.util.Calendar

/**
 * Books a table: point, guest count, date, duration and comment; the presenter finds a free
 * table and books it.
 */
class ReservationTableFragment : Fragment(), ReservationTableContract {

    private companion object {
        /** Step of the offered durations, in seconds. */
        const val DURATION_STEP = 30 * 60L
    }

    lateinit var toolbar: Toolbar
    lateinit var etPersonCount: EditText
    lateinit var tvDate: TextView
    lateinit var tvDuration: TextView
    lateinit var msPoint: MaterialSpinner
    lateinit var bgReservation: View
    lateinit var etComment: EditText

    private val presenter: IReservationTablePresenter = KodeinX.kodein.instance()
    private var unbinder: Unbinder? = null
    /**
     * Non-null while a progress dialog is showing; it stops a second one from being created.
     */
    private var progressDialog: ProgressDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_reservation_table, container, false)
        unbinder = ButterKnife.bind(this, view)
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        toolbar.setNavigationOnClickListener { presenter.onBtnCloseClick() }
        msPoint.setOnItemSelectedListener(MaterialSpinner.OnItemSelectedListener<String> { _, position, _, _ ->
            presenter.onPointSelected(position)
        })
        // Disabled before the presenter is bound, so only a presenter callback can enable it.
        disableReservationButton()
        // Bound last, so any callback finds the listeners and views already set.
        presenter.bindView(this)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is unbound before the views are released, so it cannot call into cleared
        // views.
        presenter.unbindView()
        unbinder?.unbind()
    }

    fun onPersonCountChanged() {
        // Empty or non-numeric text is sent as 0 guests.
        presenter.onPersonCountChanged(etPersonCount.text.toString().toIntOrNull() ?: 0)
    }

    fun onBtnDateClick() {
        presenter.onBtnDateClick()
    }

    fun onBtnDurationClick() {
        presenter.onBtnDurationClick()
    }

    fun onBtnReservationClick() {
        presenter.onBtnReservationClick()
    }

    override fun setPoints(points: List<String>) {
        msPoint.setItems(points)
        // The spinner shows the first point as chosen without calling its listener.
        if (points.isNotEmpty()) presenter.onPointSelected(0)
    }

    override fun close() {
        activity?.finish()
    }

    override fun showSetPointMsg() {
        toast(R.string.reservation_set_point)
    }

    /** A date, then a time inside one of [periods]. */
    override fun showDatePicker(periods: List<TimePickerPopupWindow.Period>) {
        // Keeps only periods with both ends set and an end after the start; a period that ends at
        // or before its start is dropped.
        val open = periods.filter { it.start != null && it.end != null && it.end!! > it.start!! }
        if (open.isEmpty()) {
            toast(R.string.reservation_no_dates)
            return
        }
        // Starts at the first open period. The picker's bounds run from the first period's start
        // to the last one's end, so days between periods can be picked; the time check below
        // rejects them.
        val calendar = Calendar.getInstance().apply { timeInMillis = open.first().start!! }
        val dialog = DatePickerDialog(requireContext(), { _, year, month, day ->
            calendar.set(year, month, day)
            TimePickerDialog(requireContext(), { _, hour, minute ->
                calendar.set(Calendar.HOUR_OF_DAY, hour)
                calendar.set(Calendar.MINUTE, minute)
                // Seconds and milliseconds are zeroed so the chosen minute compares exactly
                // against the period bounds.
                calendar.set(Calendar.SECOND, 0)
                calendar.set(Calendar.MILLISECOND, 0)
                val time = calendar.timeInMillis
                // Both ends count as inside. A time in no period shows the no-dates toast and
                // sends nothing.
                if (open.any { time >= it.start!! && time <= it.end!! }) {
                    presenter.onDateSelected(time)
                } else {
                    toast(R.string.reservation_no_dates)
                }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show()
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        dialog.datePicker.minDate = open.first().start!!
        dialog.datePicker.maxDate = open.last().end!!
        dialog.show()
    }

    override fun showDurations(start: Long, end: Long) {
        // Steps from start to end in seconds, both ends included when they align: 1800 to 7200
        // gives 1800, 3600, 5400, 7200. A start after the end gives an empty list.
        val durations = (start..end step DURATION_STEP).toList()
        if (durations.isEmpty()) {
            toast(R.string.reservation_no_dates)
            return
        }
        AlertDialog.Builder(requireContext())
                .setTitle(R.string.fragment_reservation_duration)
                .setItems(durations.map { durationText(it) }.toTypedArray()) { _, which ->
                    presenter.onDurationSelected(durations[which])
                }
                .show()
    }

    override fun showDate(date: Long) {
        // 0 means no date has been chosen yet, so the placeholder text shows.
        tvDate.text = if (date == 0L) getString(R.string.reservation_date) else TimeParser.getDateWithDays(date)
    }

    override fun showDuration(duration: Long) {
        // 0 means no duration has been chosen yet, so the placeholder text shows.
        tvDuration.text = if (duration == 0L) getString(R.string.reservation_duration) else durationText(duration)
    }

    override fun showProgress() {
        // Only one dialog at a time; calls made while it is showing are ignored.
        if (progressDialog == null) {
            progressDialog = ProgressDialog()
            progressDialog?.isCancelable = false
            progressDialog?.show(parentFragmentManager, null)
        }
    }

    override fun hideProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    override fun showNoTableMsg() {
        toast(R.string.reservation_no_table)
    }

    override fun showSuccessReservationMsg() {
        // commitAllowingStateLoss lets this run after the state has been saved, at the cost of the
        // transaction being lost if the state is restored.
        parentFragmentManager.beginTransaction()
                .add(R.id.fragment_container, ReservationAcceptedFragment())
                .commitAllowingStateLoss()
    }

    override fun enableReservationButton() {
        setReservationButtonEnabled(true)
    }

    override fun disableReservationButton() {
        setReservationButtonEnabled(false)
    }

    override fun getComment(): String = etComment.text.toString()

    private fun setReservationButtonEnabled(enabled: Boolean) {
        // The container and the inner button are toggled together, and the background colour
        // changes to match.
        bgReservation.isEnabled = enabled
        bgReservation.findViewById<View>(R.id.btn_reservation).isEnabled = enabled
        bgReservation.setBackgroundColor(ContextCompat.getColor(requireContext(),
                if (enabled) R.color.reservation_button else R.color.reservation_button_disabled))
    }

    /**
     * Converts seconds to whole minutes, truncated: 5400 gives "90" followed by the localized
     * minutes word.
     */
    private fun durationText(seconds: Long) = "${seconds / 60} ${getString(R.string.minutes)}"

    private fun toast(resId: Int) {
        Toast.makeText(requireContext(), resId, Toast.LENGTH_SHORT).show()
    }
}
