package com.valsaza.midolo;

import android.view.View;

/**
 * Receives events raised by a control, such as an adapter's row.
 */
public interface OnEventControlListener {
    void onEvent(int event, View control, Object data);
}
