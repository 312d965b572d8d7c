/*
 * Wraps an android.app.Dialog built from the moxie_alert_dialog layout behind chained calls.
 * builder() must run first, because every other method uses the Dialog it creates and throws a
 * NullPointerException before it exists. The setters fill the title and the two buttons, each
 * found by id in that layout. A button click dismisses the dialog and then passes the click on to
 * the caller's listener.
 */
package com.ralvetec.liveness.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralvetec.liveness.R;

/** A dialog with a title and two buttons; a button closes it, then does its job. */
public class MXAlertDialog {
    private final Context mContext;
    /**
     * Null until builder() runs. Each builder() call replaces it with a new Dialog, so any title
     * or buttons set earlier are dropped.
     */
    private Dialog mDialog;

    public MXAlertDialog(Context context) {
        mContext = context;
    }

    public MXAlertDialog builder() {
        mDialog = new Dialog(mContext);
        // Must come before setContentView, which is when the window's features are fixed.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.moxie_alert_dialog);
        return this;
    }

    public MXAlertDialog setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public MXAlertDialog setTitle(String title) {
        ((TextView) mDialog.findViewById(R.id.moxie_dialog_title)).setText(title);
        return this;
    }

    public MXAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        return button(R.id.moxie_dialog_negative, text, listener);
    }

    public MXAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        return button(R.id.moxie_dialog_positive, text, listener);
    }

    /**
     * Dismisses before calling the listener, so the listener runs with the dialog already closing.
     * A null listener throws only after the dismiss.
     */
    private MXAlertDialog button(int id, String text, final View.OnClickListener listener) {
        TextView button = mDialog.findViewById(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                listener.onClick(v);
            }
        });
        return this;
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
