/*
 * Runs the table reservation screen: the user picks a point from the brands in the first settings
 * emission, then a date, a duration and a guest count, and the reservation button is enabled only
 * while all four are set. The date and duration pickers are fed from working-hour periods computed
 * for the chosen point. Booking takes the first free table, loads the user, creates the
 * reservation and then sends a Telegram and/or email notice. bindView must run before any other
 * call because contract is lateinit, and every subscription is held in one container that
 * unbindView disposes.
 */
package com.galmevio.shifu.presenter.impl

import android.content.Context

import com.github.salomonbrys.kodein.instance
import com.galmevio.shifu.R
import com.galmevio.shifu.data.entities.Table
import com.galmevio.shifu.data.net.api.apiIThinkers.iThinkersInterface.IThinkersAPI
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.Brand
import com.galmevio.shifu.data.net.api.posterAPI.interfaceAPI.APIInterfacePoster
import com.galmevio.shifu.data.net.rxjava.RxCompositeDisposable
import com.galmevio.shifu.data.preference.IPreferencesManager
import com.galmevio.shifu.data.repository.base.IDataRepository
import com.galmevio.shifu.data.utils.AppLogger
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.exceptions.PostReserveOrderException
import com.galmevio.shifu.presenter.base.IReservationTablePresenter
import com.galmevio.shifu.presenter.contracts.ReservationTableContract
import com.galmevio.shifu.view.customView.TimePickerPopupWindow
import com.galmevio.shifu.view.utils.WorkingHoursUtil
import com.galmevio.shifu.view.utils.constants.Constants

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat

import kotlin.math.max

class ReservationTablePresenter : IReservationTablePresenter {

    private companion object {
        @Deprecated("use  WorkingHoursUtil.getBreakTime")
        private const val FIVE_MINUTES: Long = 360000L

        /**
         * Durations are in seconds, so this is 1800. It is the floor passed to the working-hours
         * lookup and the lower bound of the duration picker.
         */
        @Deprecated("use  WorkingHoursUtil.getMinTimeDuration")
        private const val MIN_DURATION: Long = 30 * 60
        @Deprecated(" use WorkingHoursUtil.getMaxTimeDuration")
        private const val MAX_DURATION: Long = 8 * 60 * 60
    }

    private val context: Context = KodeinX.kodein.instance()

    private val iThinkersApi: IThinkersAPI = KodeinX.kodein.instance()
    /**
     * Each use takes firstOrError, so every action reads only the first Constants the stream
     * emits.
     */
    private val settings: Flowable<Constants> = KodeinX.kodein.instance()
    private val posterApi: APIInterfacePoster = KodeinX.kodein.instance()
    private val dataRepository: IDataRepository = KodeinX.kodein.instance()
    private val preferencesManager: IPreferencesManager = KodeinX.kodein.instance()
    private val disposables = RxCompositeDisposable()
    private lateinit var contract: ReservationTableContract

    /**
     * Epoch milliseconds. Zero means no date has been chosen yet, and checkData treats it that
     * way.
     */
    private var date: Long = 0
    /**
     * Seconds. Zero means unset.
     */
    private var duration: Long = 0
    /**
     * Stays null until onPointSelected. The button handlers check it, while the later steps rely
     * on it with !!.
     */
    private var terminal: Brand? = null
    private var personCount: Int = 0

    override fun bindView(contract: ReservationTableContract) {
        this.contract = contract

        disposables.add(settings.firstOrError().subscribe(
                { response ->
                    val cities = response.city.brands
                    // Fills the point list with brand names in settings order. onPointSelected
                    // uses that same order to map a position back to a brand.
                    contract.setPoints(cities.map { it.name!! })
                },
                { AppLogger.e(it) }))
    }

    override fun unbindView() {
        disposables.dispose()
    }

    override fun onBtnCloseClick() {
        contract.close()
    }

    override fun onBtnDateClick() {
        if (terminal == null) {
            contract.showSetPointMsg()
            return
        }


        // A duration of zero is raised to MIN_DURATION here, so periods are always computed for at
        // least 1800 seconds.
        disposables.add(settings.firstOrError().flatMap { constants ->



            WorkingHoursUtil.getWorkingHoursPeriods(
                    0,
                    max(MIN_DURATION,duration),
                    terminal!!.id,
                    constants,
                    false)

        }.subscribe({ periods ->

            val currentTimeMillis = System.currentTimeMillis()

            for (period in periods) {

                period.start?.let {

                    // A period that has already started is clipped to begin at now plus the
                    // offset, and its end must be non-null. For example, if the period runs
                    // 10:00–22:00 and it is now 15:00, it becomes now+offset to 22:00.
                    if(it < currentTimeMillis) {

                        period.setData(currentTimeMillis + FIVE_MINUTES, period.end!!)
                    }
                }

            }

                    contract.showDatePicker(periods)

                }, { AppLogger.e(it) }))
    }

    override fun onBtnDurationClick() {



        if (terminal == null) {
            contract.showSetPointMsg()
            return
        }

        disposables.add(settings.firstOrError().flatMap {

            WorkingHoursUtil.getWorkingHoursPeriods(
                    0,
                    max(MIN_DURATION,duration),
                    terminal!!.id,
                    it,
                    false)

        }.map { periods ->

            var startValue = 0L

            var endValue = 0L

            // Take the first period ending after the selected date and extend it
            // over the periods that follow on directly from it
            for (period in periods) {

                // The first period ending after the selected date sets startValue. Each later
                // period whose start equals the current endValue extends the block. For periods
                // 10–14 and 14–18 with a date of 12:00, endValue ends at 18:00. When date is 0,
                // the first period matches anyway.
                period.start?.let { start ->

                    period.end?.let { end ->

                        if ((startValue == 0L && end > date) || start == endValue) {

                            startValue = start
                            endValue = end

                        }
                    }

                }

            }

             // The longest duration is the time from the chosen date to the end of the contiguous
             // block, in seconds. With a date of 12:00 and an end of 18:00, that gives 21600. With
             // no date or no matching period, the picker falls back to 1800–28800.
             if (date != 0L && endValue != 0L) {

                 TimePickerPopupWindow.Period(MIN_DURATION,(endValue - date) / 1000)

            } else {

                 TimePickerPopupWindow.Period(MIN_DURATION,MAX_DURATION )

            }

        }.subscribe({ period -> contract.showDurations(period.start!!, period.end!!) }, { AppLogger.e(it) }))
    }

    override fun onDateSelected(date: Long) {
        this.date = date
        contract.showDate(this.date)
        // A new date clears the duration, because the allowed maximum depends on the date.
        duration = 0
        contract.showDuration(duration)

        updateReservationButtonState()
    }

    override fun onDurationSelected(duration: Long) {
        this.duration = duration
        contract.showDuration(this.duration)

        updateReservationButtonState()
    }

    override fun onBtnReservationClick() {
        if (checkData()) {
            contract.showProgress()
            // Only the first returned table is booked. An empty list and an error both end in the
            // no-table message.
            disposables.add(dataRepository.getAvailableTables(terminal!!.id, duration, personCount, date)
                    .subscribe({ tables ->
                        if (tables.size > 0) {
                            onTableSelected(tables[0])
                        } else {
                            contract.hideProgress()
                            contract.showNoTableMsg()
                        }
                    }) {
                        contract.hideProgress()
                        contract.showNoTableMsg()
                        AppLogger.e(it)
                        AppLogger.toCrashlytics(it)
                    })
        }
    }

    override fun onPersonCountChanged(count: Int) {
        personCount = count
        updateReservationButtonState()
    }

    override fun onTableSelected(table: Table) {
        contract.showProgress()

        val msg = createMsg(table.name)


        // The user is loaded on the io scheduler and the results arrive on the main thread. The
        // reservation is then created with that user and the current comment.
        disposables.add(dataRepository.getUser(preferencesManager.userNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap {
                    dataRepository.createReservation(
                            terminal!!.id,
                            table.id,
                            duration,
                            personCount,
                            date,
                            it,
                            contract.getComment())
                }
                .flatMap { createReserveSendOrder(msg).toList().map { _ -> it }.onErrorReturn { e ->
                    AppLogger.e(e)
                    AppLogger.toCrashlytics(e)
                    it
                } }
                .subscribe({ contract.apply {
                                                    hideProgress()
                                                    showSuccessReservationMsg()
                }}) {
                    contract.apply {
                        hideProgress()
                    }
                    AppLogger.e(it)
                    AppLogger.toCrashlytics(it)
                })
    }

    override fun onPointSelected(position: Int) {
        disposables.add(settings.firstOrError().subscribe({ result ->
            terminal = result.city.brands[position]!!
            duration = 0
            date = 0
            contract.showDate(date)
            contract.showDuration(duration)
            updateReservationButtonState()
        }, { AppLogger.e(it) }))
    }

    private fun updateReservationButtonState() {
        if (checkData()) {
            contract.enableReservationButton()
        } else {
            contract.disableReservationButton()
        }
    }

    private fun checkData(): Boolean {
        // The single rule for enabling booking: a point is chosen, the date and duration are
        // non-zero, and there is at least one guest.
        return terminal != null && date != 0L && duration != 0L &&
                personCount > 0
    }

    private fun createReserveSendOrder(msg: String): Flowable<*> {

        // Collects one sender per configured channel. Telegram needs a settings id and its flag,
        // and email needs its flag and a non-empty address. mergeDelayError runs all the senders
        // and reports an error only after every one has finished. With no channel configured, it
        // returns PostReserveOrderException, which onTableSelected logs and swallows.
        return settings.firstOrError().toFlowable().flatMap { result ->

            val list = ArrayList<Flowable<*>>()


            val id = result.telegramSettings?.id

            if (id != null && result.isSendTelegramMessage) {
                list.add(posterApi.sendOrderTelegram(
                        msg, id).toFlowable())
            }

            if (result.isSendOrdersToMail && result.sendOrderEmail.isNotEmpty()) {
                list.add(iThinkersApi.sendEmail(
                        getString(R.string.new_reservation),
                        msg,
                        result.sendOrderEmail).toFlowable())
            }

            if (list.isEmpty()) {
                Flowable.error(PostReserveOrderException())
            } else {
                Flowable.mergeDelayError(list)
            }


        }

    }

    private fun createMsg(tableName: String): String {

        val comment = contract.getComment()

        // Builds an HTML message with bold labels. The date is formatted with the device's default
        // time zone, and duration is turned from seconds to minutes, so 5400 prints as 90. The
        // comment line is left out when the comment is empty.
        return "<b>${getString(R.string.the_place)}</b> ${terminal!!.name}\n" +
                "<b>${getString(R.string.user_name)}</b> ${preferencesManager.userName} \n" +
                "<b>${getString(R.string.the_phone)}</b> ${preferencesManager.userNumber} \n" +
                "<b>${getString(R.string.the_time)}</b> ${SimpleDateFormat("HH:mm dd-MM-yyyy").format(date)} \n" +
                "<b>${getString(R.string.fragment_reservation_table_name)}:</b> ${tableName} \n" +
                "<b>${getString(R.string.fragment_reservation_guest_count)}:</b> ${personCount} \n" +
                "<b>${getString(R.string.fragment_reservation_duration)}:</b> ${duration / 60} ${getString(R.string.minutes)} \n" +
                if (comment.isEmpty()) "" else "<b>${getString(R.string.the_comment)}</b> ${comment}\n"
    }

    private fun getString(resId: Int): String = context.getString(resId)
}
