/*
 * Stand-in for TimePickerView of Android-PickerView (com.bigkoo.pickerview.view), which no registry
 * serves: a dialog at the bottom of the screen with one NumberPicker wheel per field chosen by
 * setType, kept inside the range (setRangDate), shown in the builder's layout (in its view with id
 * "timepicker" when it has one, else under it). returnData hands the date shown to the OnTimeSelectListener.
 * Of the looks, the text size, labels and sideways offsets apply; the line spacing and divider
 * colour are kept but NumberPicker has no setting for them.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final TimePickerBuilder options;
    private final Calendar selected = Calendar.getInstance();
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final Dialog dialog;
    private final View root;

    public TimePickerView(TimePickerBuilder builder) {
        options = builder;
        Context context = builder.context;
        if (builder.date != null) {
            selected.setTimeInMillis(builder.date.getTimeInMillis());
        }
        LinearLayout wheelRow = new LinearLayout(context);
        wheelRow.setOrientation(LinearLayout.HORIZONTAL);
        wheelRow.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            if (i >= builder.type.length || !builder.type[i]) {
                continue;
            }
            final int index = i;
            NumberPicker wheel = new NumberPicker(context);
            wheel.setWrapSelectorWheel(false);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.textSizeContent,
                    context.getResources().getDisplayMetrics()));
            wheel.setTranslationX(builder.xOffsets[i]);
            final String label = builder.labels[i] == null ? "" : builder.labels[i];
            final int shown = FIELDS[i] == Calendar.MONTH ? 1 : 0;
            if (builder.centerLabel) {
                wheel.setFormatter(value -> String.valueOf(value + shown));
            } else {
                wheel.setFormatter(value -> (value + shown) + label);
            }
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
                selected.set(FIELDS[index], newVal);
                updateWheels();
            });
            wheels[i] = wheel;
            wheelRow.addView(wheel);
            if (builder.centerLabel && !label.isEmpty()) {
                TextView labelView = new TextView(context);
                labelView.setText(label);
                wheelRow.addView(labelView);
            }
        }
        updateWheels();

        if (builder.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(builder.layoutRes, null);
            int id = context.getResources().getIdentifier("timepicker", "id", context.getPackageName());
            // Without a view with that id the wheels go under the layout here; the library expects
            // that view to hold its wheels.
            View slot = id == 0 ? null : custom.findViewById(id);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (slot instanceof ViewGroup) {
                ((ViewGroup) slot).addView(wheelRow, lp);
                root = custom;
            } else {
                LinearLayout column = new LinearLayout(context);
                column.setOrientation(LinearLayout.VERTICAL);
                column.addView(custom, lp);
                column.addView(wheelRow, lp);
                root = column;
            }
            if (builder.customListener != null) {
                builder.customListener.customLayout(custom);
            }
        } else {
            root = wheelRow;
        }
        // Always a dialog here; the library by default adds the picker to the activity's own view
        // tree and uses a dialog only when set to.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Keeps the date inside the range and sets each wheel's bounds and value from it. */
    private void updateWheels() {
        Calendar start = options.startDate;
        Calendar end = options.endDate;
        if (start != null && selected.before(start)) {
            selected.setTimeInMillis(start.getTimeInMillis());
        }
        if (end != null && selected.after(end)) {
            selected.setTimeInMillis(end.getTimeInMillis());
        }
        boolean atStart = start != null;
        boolean atEnd = end != null;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int min = atStart ? start.get(field) : selected.getActualMinimum(field);
            int max = atEnd ? end.get(field) : selected.getActualMaximum(field);
            if (field == Calendar.YEAR) {
                // Without a range the year wheel spans 100 years either side of the date here; the
                // library's default years run from 1900 to 2100.
                min = atStart ? min : selected.get(field) - 100;
                max = atEnd ? max : selected.get(field) + 100;
            }
            int value = selected.get(field);
            atStart = atStart && value == start.get(field);
            atEnd = atEnd && value == end.get(field);
            NumberPicker wheel = wheels[i];
            if (wheel != null) {
                wheel.setMinValue(min);
                wheel.setMaxValue(max);
                wheel.setValue(value);
            }
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Hands the date shown to the listener. */
    public void returnData() {
        if (options.timeSelectListener != null) {
            // The listener gets the picker's root view here; the library passes the view handed to
            // show(View) instead.
            options.timeSelectListener.onTimeSelect(selected.getTime(), root);
        }
    }
}
