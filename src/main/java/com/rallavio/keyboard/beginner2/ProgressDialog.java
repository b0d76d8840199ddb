package com.rallavio.keyboard.beginner2;

import android.content.Context;

/**
 * The project's waiting dialog: a spinning android.app.ProgressDialog that gets its message in
 * the constructor. Callers close it with cancel() when their work ends, so a touch outside does
 * not close it.
 */
public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(Context context, String message) {
        super(context);
        setIndeterminate(true);
        setProgressStyle(STYLE_SPINNER);
        setCanceledOnTouchOutside(false);
        setMessage(message);
    }
}
