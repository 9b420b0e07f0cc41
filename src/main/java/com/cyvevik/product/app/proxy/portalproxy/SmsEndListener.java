/*
 * Removes loginFormView from layout with GONE when its animation ends; Android also calls
 * onAnimationEnd after a cancel.
 */
package com.cyvevik.product.app.proxy.portalproxy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class SmsEndListener extends AnimatorListenerAdapter {
    final LoginActivity activity;

    SmsEndListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        activity.loginFormView.setVisibility(View.GONE);
    }
}
