package org.vv.widget.adapters;

import android.content.Context;

import java.util.Locale;

/**
 * The whole numbers from min to max, as texts for a WheelView: item 0 is min. Each is written
 * with the format, "%d" when none is given ("%02d" gives 05).
 */
public class NumericWheelAdapter {

    private final int min;
    private final int max;
    private final String format;

    public NumericWheelAdapter(Context context, int min, int max) {
        this(context, min, max, "%d");
    }

    public NumericWheelAdapter(Context context, int min, int max, String format) {
        this.min = min;
        this.max = max;
        this.format = format;
    }

    public int getItemsCount() {
        return max - min + 1;
    }

    public String getItemText(int index) {
        return String.format(Locale.getDefault(), format, min + index);
    }
}
