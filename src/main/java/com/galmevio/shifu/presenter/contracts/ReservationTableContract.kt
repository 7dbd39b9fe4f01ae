/*
 * View of the reservation form: point names, date-picker periods, duration bounds, the chosen date
 * and duration, progress, outcome messages, the reserve button state and the user's comment.
 */
package com.galmevio.shifu.presenter.contracts

import com.galmevio.shifu.view.customView.TimePickerPopupWindow

interface ReservationTableContract {
    fun setPoints(points: List<String>)
    fun close()
    fun showSetPointMsg()
    fun showDatePicker(periods: List<TimePickerPopupWindow.Period>)
    /** Bounds in seconds. */
    fun showDurations(start: Long, end: Long)
    /** Epoch ms; 0 = not chosen. */
    fun showDate(date: Long)
    /** Seconds; 0 = not chosen. */
    fun showDuration(duration: Long)
    fun showProgress()
    fun hideProgress()
    fun showNoTableMsg()
    fun showSuccessReservationMsg()
    fun enableReservationButton()
    fun disableReservationButton()
    fun getComment(): String
}
