/*
 * Shows a bottom dialog where the user picks a time inside one of the given periods, each holding
 * nullable start and end epoch millis. The picker is built in onCreate and starts bounded to the
 * first complete period. Each wheel change goes through onDateChanged, which either snaps to the
 * first or last complete period or bounds the picker to the period around the rounded time and
 * stores it in selectedDate. OK reports selectedDate to the listener.
 */
package com.galmevio.shifu.view.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker
import com.galmevio.shifu.R
import com.galmevio.shifu.view.customView.TimePickerPopupWindow
import com.galmevio.shifu.view.dialog.base.BottomBaseDialog
import com.galmevio.shifu.view.utils.TimeParser
import java.util.Calendar
import java.util.Date
import kotlin.math.max

class TimePickerDialog(
    context: Context,
    private val periods: List<TimePickerPopupWindow.Period>,
    private val listener: OnTimePickingListener
) : BottomBaseDialog(context) {

    private lateinit var picker: SingleDateAndTimePicker
    /**
     * Epoch millis reported on OK; set to the first period's start when the picker is built.
     */
    private var selectedDate = 0L

    /**
     * first and last throw NoSuchElementException when no period has both ends, and these
     * initializers run before the init block.
     */
    private val firstPeriod = periods.first { it.start != null && it.end != null }
    private val lastPeriod = periods.last { it.start != null && it.end != null }

    init {
        require(periods.isNotEmpty())
        periods.firstOrNull { it.start != null } ?: throw IllegalArgumentException()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Calls go to the superclass because the overrides below throw.
        super.setView(createTimePicker())
        // Reports the last accepted time, not the wheel's current position.
        super.setPositiveButton(android.R.string.ok) { _, _ ->
            listener.onTimePicked(selectedDate, TimeParser.getDateWithDays(selectedDate))
            dismiss()
        }
    }

    @Deprecated(message = "Do not use the method", replaceWith = ReplaceWith(""))
    override fun setView(view: View) {
        throw IllegalAccessException()
    }

    @Deprecated(message = "Do not use the method", replaceWith = ReplaceWith(""))
    override fun setPositiveButton(textId: Int, listener: DialogInterface.OnClickListener?) {
        throw IllegalAccessException()
    }

    private fun createTimePicker(): SingleDateAndTimePicker {
        val today = Calendar.getInstance().apply {
            timeInMillis = Date().time
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val todayStart = today.timeInMillis
        val todayEnd = todayStart + ONE_DAY

        picker = SingleDateAndTimePicker(context)
        picker.setCurved(true)
        picker.setCyclic(true)
        picker.setDisplayDays(false)
        picker.setIsAmPm(false)
        // Overrides the earlier false: days show whenever more than one period is given.
        picker.setDisplayDays(periods.size > 1)
        picker.addOnDateChangedListener { _, date -> onDateChanged(date) }
        picker.setTextColor(ContextCompat.getColor(context, R.color.grey_2))
        picker.setSelectedTextColor(ContextCompat.getColor(context, R.color.black))

        // Show days when any complete period reaches outside today
        val displayDays = periods
            .filter { it.start != null && it.end != null }
            .any { it.start!! < todayStart || it.end!! > todayEnd }
        // Can only turn days on, never off.
        if (displayDays) {
            picker.setDisplayDays(true)
        }

        // Both bounds come from the first complete period, so the initial range covers only that
        // period.
        val firstDate = firstPeriod.start!!
        val lastDate = firstPeriod.end!!

        picker.setMaxDate(Date(lastDate))
        picker.setMinDate(Date(firstDate))
        picker.setDefaultDate(Date(firstDate))
        selectedDate = firstDate

        return picker
    }

    private fun onDateChanged(date: Date) {
        // Truncates to a multiple of 100 seconds, e.g. 1_700_000_123_456 becomes
        // 1_700_000_100_000.
        val time = (date.time / TIME_ROUND_FACTOR) * TIME_ROUND_FACTOR

        if (time < firstPeriod.start!!) {
            picker.setMaxDate(Date(firstPeriod.end!!))
            picker.setMinDate(Date(firstPeriod.start!!))
            selectedDate = firstPeriod.start!!
            return
        }

        // Past the last period, the end of that period is selected rather than its start.
        if (time > lastPeriod.end!!) {
            picker.setMaxDate(Date(lastPeriod.end!!))
            picker.setMinDate(Date(lastPeriod.start!!))
            selectedDate = lastPeriod.end!!
            return
        }

        for (p in periods) {
            if (p.start == null || p.end == null) continue

            // Midnight of the day the period starts, in the device time zone.
            val periodDay = Calendar.getInstance().apply {
                timeInMillis = p.start!!
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            val start = periodDay.timeInMillis
            // Stretches a short period to cover its whole start day: starting at midnight and
            // ending at 03:00 gives an end at 24:00.
            val end = max(p.end!!, start + ONE_DAY)
            // Each period whose day starts before the time rebounds the picker, so the last such
            // period wins unless a later match breaks.
            if (time > start) {
                picker.setMaxDate(Date(p.end!!))
                picker.setMinDate(Date(p.start!!))
            }
            if (time in start..end) {
                picker.setMaxDate(Date(p.end!!))
                picker.setMinDate(Date(p.start!!))
                // Outside the period's real start and end, selectedDate keeps its previous value.
                if (time >= p.start!!) {
                    if (time <= p.end!!) {
                        selectedDate = time
                        break
                    }
                }
            }
        }
    }

    interface OnTimePickingListener {
        fun onTimePicked(time: Long, dateWithDays: String)
    }

    companion object {
        /**
         * Int millisecond count, widened to Long when added to a timestamp.
         */
        private const val ONE_DAY = 1_000 * 60 * 60 * 24
        private const val TIME_ROUND_FACTOR = 100000L
    }
}
