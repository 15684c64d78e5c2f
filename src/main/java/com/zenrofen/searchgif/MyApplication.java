/*
 * Gives a static helper that shows a short toast with the given message; the Application subclass
 * adds nothing else.
 */
package com.zenrofen.searchgif;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

public class MyApplication extends Application {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
