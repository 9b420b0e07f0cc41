/*
 * Dialog cancel handler that hands control back to LoginActivity through showPhoneNumberProgress.
 */
package com.cyvevik.product.app.proxy.portalproxy;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
    final LoginActivity activity;

    CancelListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    /**
     * Runs only when the dialog is cancelled (back key, outside touch or cancel()), not on a plain
     * dismiss.
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.showPhoneNumberProgress();
    }
}
