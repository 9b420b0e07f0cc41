/*
 * At animation end, shows loginStatusView when visible is true and removes it from layout
 * otherwise; ShowLoadingListener applies the same rule to the same view.
 */
package com.cyvevik.product.app.proxy.portalproxy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class LoginEndListener extends AnimatorListenerAdapter {
    final LoginActivity activity;
    private final boolean visible;

    LoginEndListener(LoginActivity activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        activity.loginStatusView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
