/*
 * Table-reservation form driven by pickers and counters; the point is chosen by list position, the
 * table by Table object, and results go to a ReservationTableContract view.
 */
package com.galmevio.shifu.presenter.base

import com.galmevio.shifu.data.entities.Table
import com.galmevio.shifu.presenter.contracts.ReservationTableContract

interface IReservationTablePresenter {
    fun bindView(contract: ReservationTableContract)
    fun unbindView()
    fun onBtnCloseClick()
    fun onBtnDateClick()
    fun onBtnDurationClick()
    fun onDateSelected(date: Long)
    fun onDurationSelected(duration: Long)
    fun onBtnReservationClick()
    fun onPersonCountChanged(count: Int)
    fun onTableSelected(table: Table)
    fun onPointSelected(position: Int)
}
