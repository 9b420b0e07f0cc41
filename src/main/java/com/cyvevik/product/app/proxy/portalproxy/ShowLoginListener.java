/*
 * Animation end handler that always makes loginFormView VISIBLE; HideLoadingListener is the
 * variant that can also hide it.
 */
package com.cyvevik.product.app.proxy.portalproxy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * AnimatorListener for loginFormView
 */
final class ShowLoginListener extends AnimatorListenerAdapter {
    final LoginActivity activity;

    ShowLoginListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        activity.loginFormView.setVisibility(View.VISIBLE);
    }
}
