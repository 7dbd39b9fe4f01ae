/*
 * Confirmation screen shown after an order is placed. init binds the presenter and clears the
 * basket and the promo-code input. When the constants call for it, init schedules a review
 * notification. It then builds the description text from the SingletonSuccessOrder state. The
 * close and OK buttons set MainActivity's first-fragment id and ask the host OrderAcceptedActivity
 * to start it. Each exit from init calls IdlingUtil.decrease once. mConstants and generatePush are
 * open, so subclasses can replace the constants and the scheduling.
 */
package com.galmevio.shifu.view.fragment.impl

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.github.salomonbrys.kodein.instance
import com.galmevio.shifu.R
import com.galmevio.shifu.Singleton.SingletonSuccessOrder
import com.galmevio.shifu.data.preference.IPreferencesManager
import com.galmevio.shifu.data.utils.IdlingUtil
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.notification.notification.AlarmReceiver
import com.galmevio.shifu.presenter.impl.OrderAcceptedPresenter
import com.galmevio.shifu.view.activity.impl.MainActivity
import com.galmevio.shifu.view.activity.impl.OrderAcceptedActivity
import com.galmevio.shifu.view.fragment.base.BaseFragment
import com.galmevio.shifu.view.utils.TimeParser
import com.galmevio.shifu.view.utils.constants.Constants

open class OrderAcceptedFragment : BaseFragment() {

    @BindView(R.id.textDescription) lateinit var mTextDescription: TextView

    private val mOrderAcceptedPresenter: OrderAcceptedPresenter = KodeinX.kodein.instance()
    private val mPref: IPreferencesManager = KodeinX.kodein.instance()
    /**
     * Checked in init and generatePush to decide whether and what to schedule; the delay itself is
     * read from Constants.getInstance().
     */
    protected open val mConstants: Constants = KodeinX.kodein.instance()

    override fun setLayoutRes(): Int = R.layout.fragment_order_accepted

    override fun inject()  {}

    @OnClick(R.id.btn_close, R.id.btn_ok)
    fun onClick(v: View) {
        // The cast requires the host activity to be an OrderAcceptedActivity.
        MainActivity.FirstFragmentIdHolder.setFirstFragmentId(16)
        (activity as OrderAcceptedActivity).startMainActivity()
    }

    override fun init(v: View) {
        mOrderAcceptedPresenter.setView(this)
        mOrderAcceptedPresenter.cleanBasket()
        mOrderAcceptedPresenter.clearInputPromoCode()

        // A notification is scheduled only when the delay is positive and the review screen type
        // is non-zero.
        if (mConstants.reviewNotifPostpone > 0 && mConstants.orderReviewScreenType != 0)
            generatePush()

        // When the flag is off, the description keeps its layout text and init goes straight to
        // IdlingUtil.decrease.
        if (mConstants.showPlacedOrderDeliveryInfo) {
            var text: String = getString(R.string.fragment_order_accepted_operator)
            text += "\n"

			// The branches are checked in order, so isNextDay wins over isDelivery; any order that
			// is neither is treated as a pickup.
			when {
					SingletonSuccessOrder.getInstance().isNextDay -> {
						mTextDescription.text = text + getString(R.string.order_post_next_day)
						// Returning here skips IdlingUtil.decrease() at the end of init, so it is called here.
						IdlingUtil.decrease()
						return
					}
					SingletonSuccessOrder.getInstance().isDelivery -> {
						// With auto time, the configured delivery interval fills the format
						// argument; otherwise the order time is formatted with TimeParser.
						text += if (SingletonSuccessOrder.getInstance().isAutoTime) {
							getString(R.string.wait_your_order_2, mConstants.orderTimeIntervalDelivery)
						} else {
							val orderAcceptedText = getString(R.string.wait_your_order)
							orderAcceptedText + " " + TimeParser.getDateWithDays(SingletonSuccessOrder.getInstance().time)
						}
						text += " " + getString(R.string.on_adress) + " " + SingletonSuccessOrder.getInstance().address
					}
					else -> {
						val textSelf = getString(R.string.pickup_your_order) + " "
						text += textSelf
						// The pickup text ends with the formatted time, the on_adress string and
						// the stored address, after the operator line.
						text += TimeParser.getDateWithDays(SingletonSuccessOrder.getInstance().time) + " " + getString(R.string.on_adress) + " " + SingletonSuccessOrder.getInstance().address
					}
				}
            mTextDescription.text = text
        }
        IdlingUtil.decrease()
    }

    // Schedules the review notification for the placed order after the configured delay
    open fun generatePush() {
        // This needs an attached activity; with a null activity, the cast to the non-null
        // AlarmManager throws.
        val alarmManager = activity?.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val notificationIntent = Intent(activity, AlarmReceiver::class.java)
        val postpone = Constants.getInstance().reviewNotifPostpone

        // The default type is ordering. Screen types 2 and 3 overwrite the same extra, and any
        // other type keeps ordering.
        notificationIntent.putExtra("notificationType", "ordering")

        if (mConstants.orderReviewScreenType == 2) {
            notificationIntent.putExtra("notificationType", "order_review")
        } else if (mConstants.orderReviewScreenType == 3) {
            notificationIntent.putExtra("notificationType", "mono_review")
        }

        if (SingletonSuccessOrder.getInstance().orderId != null) {
            notificationIntent.putExtra("order_id", SingletonSuccessOrder.getInstance().orderId)
        }

        val broadcast: PendingIntent
        // FLAG_IMMUTABLE is only passed from API 23 on. The fixed request code 100 with
        // FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its extras, so a later order
        // replaces the alarm set for an earlier one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            broadcast = PendingIntent.getBroadcast(activity, 100, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        } else {
            broadcast = PendingIntent.getBroadcast(activity, 100, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
        // The delay is in minutes and counts from the stored order time, not from now. For
        // example, a delay of 30 adds 1,800,000 ms.
        val targetTime = SingletonSuccessOrder.getInstance().time + postpone * 60 * 1000
        // RTC_WAKEUP is tied to wall-clock time and wakes the device; from API 19, set may deliver
        // the alarm inexactly.
        alarmManager.set(AlarmManager.RTC_WAKEUP, targetTime, broadcast)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unbinds the presenter bound in init.
        mOrderAcceptedPresenter.unbindView()
    }
}
