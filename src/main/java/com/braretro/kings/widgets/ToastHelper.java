/*
 * Static shortcut that builds a toast from a string resource and shows it at once.
 */
package com.braretro.kings.widgets;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
    public static void show(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }
}
