/*
 * Stand-in for singledateandtimepicker's SingleDateAndTimePicker (the registry does not serve the
 * library): a NumberPicker over the times from the minimum date in five-minute steps up to the
 * maximum date; a change reports the chosen date to the listeners.
 */
package com.github.florent37.singledateandtimepicker;

import android.content.Context;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SingleDateAndTimePicker extends NumberPicker {
    private static final long STEP = 5 * 60 * 1000L;
    private final List<OnDateChangedListener> listeners = new ArrayList<>();
    private final List<Long> times = new ArrayList<>();
    private Date minDate = new Date(), maxDate = new Date();
    private boolean displayDays;

    public interface OnDateChangedListener {
        void onDateChanged(String displayed, Date date);
    }

    public SingleDateAndTimePicker(Context context) {
        super(context);
        setOnValueChangedListener((picker, oldValue, newValue) -> {
            for (OnDateChangedListener listener : listeners) listener.onDateChanged(getDisplayedValues()[newValue], getDate());
        });
    }

    public Date getDate() { return new Date(times.isEmpty() ? minDate.getTime() : times.get(getValue())); }

    public void setMinDate(Date date) { minDate = date; update(); }

    public void setMaxDate(Date date) { maxDate = date; update(); }

    public void setDefaultDate(Date date) {
        for (int i = 0; i < times.size(); i++) if (times.get(i) <= date.getTime()) setValue(i);
    }

    public void addOnDateChangedListener(OnDateChangedListener listener) { listeners.add(listener); }

    public void setDisplayDays(boolean displayDays) { this.displayDays = displayDays; update(); }

    public void setCyclic(boolean cyclic) { setWrapSelectorWheel(cyclic); }

    /**
     * Ignored here, unlike the library, which draws its wheels curved when asked.
     */
    public void setCurved(boolean curved) { }

    /**
     * Ignored here: times always show in 24-hour form, where the library can show a 12-hour wheel
     * with AM/PM.
     */
    public void setIsAmPm(boolean isAmPm) { }

    /**
     * Ignored here, unlike the library, which paints its wheel texts in these colours.
     */
    public void setTextColor(int color) { }

    public void setSelectedTextColor(int color) { }

    private void update() {
        Date selected = getDate();
        times.clear();
        for (long t = minDate.getTime(); t < maxDate.getTime(); t += STEP) times.add(t);
        times.add(maxDate.getTime());
        SimpleDateFormat format = new SimpleDateFormat(displayDays ? "dd.MM HH:mm" : "HH:mm", Locale.getDefault());
        String[] texts = new String[times.size()];
        for (int i = 0; i < texts.length; i++) texts[i] = format.format(new Date(times.get(i)));
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(texts.length - 1);
        setDisplayedValues(texts);
        setDefaultDate(selected);
    }
}
