/*
 * Stand-in for singledateandtimepicker's WheelPicker (the registry does not serve the library): a
 * plain NumberPicker over the adapter's item texts; the current item is the picker's value.
 */
package com.github.florent37.singledateandtimepicker.widget;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public abstract class WheelPicker<V> extends NumberPicker {
    protected V defaultValue;
    protected Adapter<V> adapter;
    private int itemTextColor, selectedItemTextColor, itemSpace, itemTextSize, visibleItemCount;

    public WheelPicker(Context context) {
        super(context);
        init();
        defaultValue = initDefault();
        notifyDatasetChanged();
    }

    protected abstract void init();

    protected abstract List<V> generateAdapterValues();

    protected abstract V initDefault();

    protected int getDefaultItemPosition() {
        return 0;
    }

    public void notifyDatasetChanged() {
        adapter.setData(generateAdapterValues());
        int count = adapter.getItemCount();
        String[] texts = new String[Math.max(count, 1)];
        for (int i = 0; i < count; i++) texts[i] = adapter.getItemText(i);
        if (count == 0) texts[0] = "";
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(texts.length - 1);
        setDisplayedValues(texts);
        setValue(Math.max(0, getDefaultItemPosition()));
    }

    public int getCurrentItemPosition() { return getValue(); }
    public boolean isCyclic() { return getWrapSelectorWheel(); }
    public void setCyclic(boolean cyclic) { setWrapSelectorWheel(cyclic); }
    public V getDefaultValue() { return defaultValue; }
    public Adapter<V> getAdapter() { return adapter; }
    public void setAdapter(Adapter<V> adapter) { this.adapter = adapter; }
    /**
     * These values are only stored here; the library's wheel draws with them, but this
     * NumberPicker does not.
     */
    public int getItemTextColor() { return itemTextColor; }
    public void setItemTextColor(int color) { itemTextColor = color; }
    public int getSelectedItemTextColor() { return selectedItemTextColor; }
    public void setSelectedItemTextColor(int color) { selectedItemTextColor = color; }
    public int getItemSpace() { return itemSpace; }
    public void setItemSpace(int space) { itemSpace = space; }
    public int getItemTextSize() { return itemTextSize; }
    public void setItemTextSize(int size) { itemTextSize = size; }
    public int getVisibleItemCount() { return visibleItemCount; }
    public void setVisibleItemCount(int count) { visibleItemCount = count; }

    public static class Adapter<V> {
        private List<V> data;

        public Adapter(List<V> data) { this.data = new ArrayList<>(data); }

        void setData(List<V> data) { this.data = new ArrayList<>(data); }

        public int getItemCount() { return data.size(); }

        public V getItem(int position) { return data.get(position); }

        public String getItemText(int position) { return String.valueOf(data.get(position)); }
    }
}
