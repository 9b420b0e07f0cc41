/*
 * Animation end handler that sets smsFormView to GONE, which removes it from layout instead of
 * only making it invisible.
 */
package com.cyvevik.product.app.proxy.portalproxy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * AnimatorListener for smsFormView
 */
final class HideSmsListener extends AnimatorListenerAdapter {
    final LoginActivity activity;

    HideSmsListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        activity.smsFormView.setVisibility(View.GONE);
    }
}
