package com.valmevio.widw_version2.misc;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valmevio.widw_version2.activities.R;

/**
 * A dialog with a title, a message, an ok button and a cancel button that is only shown on demand.
 * The caller sets the buttons' listeners.
 */
public class DialogPlus extends Dialog {
    private final Button ok;
    private final Button cancel;

    public DialogPlus(Context context, boolean showCancel, String title, String message, String cancelText, String okText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_plus);
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        cancel = (Button) findViewById(R.id.dialog_cancel);
        cancel.setText(cancelText);
        cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        ok = (Button) findViewById(R.id.dialog_ok);
        ok.setText(okText);
    }

    public Button getOk() {
        return ok;
    }

    public Button getCancel() {
        return cancel;
    }
}
