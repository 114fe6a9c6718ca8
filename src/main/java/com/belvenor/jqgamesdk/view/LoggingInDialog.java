package com.belvenor.jqgamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.belvenor.jqgamesdk.utils.AppContext;

/**
 * Shown while a login waits to start. Its switch-account button closes it and tells the listener,
 * which cancels the waiting login.
 */
public class LoggingInDialog extends Dialog implements View.OnClickListener {

    private OnSwitchAccountListener listener;

    public LoggingInDialog(Context context, OnSwitchAccountListener listener) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppContext.getResourceId("dialog_logging_in", "layout"));
        findViewById(AppContext.getResourceId("switch_account_btn", "id")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        listener.onClick(this);
    }

    public interface OnSwitchAccountListener {
        void onClick(LoggingInDialog dialog);
    }
}
