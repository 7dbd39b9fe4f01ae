package com.galmevio.shifu.view.customView

class TimePickerPopupWindow {

    /** A bookable span; null bounds mean a closed day. */
    class Period(var start: Long? = null, var end: Long? = null) {
        fun setData(start: Long, end: Long) {
            this.start = start
            this.end = end
        }
    }
}
