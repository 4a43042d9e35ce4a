package org.vv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import org.vv.widget.adapters.NumericWheelAdapter;

/**
 * A wheel of the adapter's texts, built on the platform's NumberPicker. Items are counted from 0;
 * the wheel stops at both ends unless it is set cyclic, when it wraps.
 */
public class WheelView extends NumberPicker {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWrapSelectorWheel(false);
    }

    public void setViewAdapter(NumericWheelAdapter adapter) {
        String[] texts = new String[adapter.getItemsCount()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = adapter.getItemText(i);
        }
        setMinValue(0);
        setMaxValue(texts.length - 1);
        setDisplayedValues(texts);
    }

    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    public void setWheelForeground(int resource) {
        setForeground(getContext().getDrawable(resource));
    }
}
