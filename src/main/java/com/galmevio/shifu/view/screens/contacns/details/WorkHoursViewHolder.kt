package com.galmevio.shifu.view.screens.contacns.details

import android.view.View
import android.widget.TextView
import com.galmevio.shifu.R
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.WorkingHours
import java.text.DateFormatSymbols

/**
 * A row of a spot's hours: the day (every day for 0) and its "begin - end".
 */
class WorkHoursViewHolder(private val view: View) {

    fun bind(workingHours: WorkingHours) {
        val day = workingHours.dayNumber
        // DateFormatSymbols counts from Sunday = 1, WorkingHours from Monday = 1.
        view.findViewById<TextView>(R.id.textViewDay).text =
            if (day in 1..7) DateFormatSymbols.getInstance().weekdays[day % 7 + 1]
            else view.context.getString(R.string.contacts_every_day)
        view.findViewById<TextView>(R.id.textViewHours).text = "${workingHours.begin} - ${workingHours.end}"
    }
}
