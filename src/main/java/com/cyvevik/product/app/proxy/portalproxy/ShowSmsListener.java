/*
 * Animation end handler that sets smsFormView VISIBLE; it is the counterpart of HideSmsListener,
 * which sets the same view to GONE.
 */
package com.cyvevik.product.app.proxy.portalproxy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * AnimatorListener for smsFormView
 */
final class ShowSmsListener extends AnimatorListenerAdapter {
    final LoginActivity activity;

    ShowSmsListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        activity.smsFormView.setVisibility(View.VISIBLE);
    }
}
