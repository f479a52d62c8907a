/*
 * Stand-in for CustomListener of Android-PickerView (com.bigkoo.pickerview.listener): set up the
 * views of a picker's own layout (setLayoutRes).
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
