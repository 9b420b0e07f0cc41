/*
 * At animation end, shows loginStatusView when visible is true and otherwise removes it with GONE,
 * so the view's final state follows the flag given at construction.
 */
package com.cyvevik.product.app.proxy.portalproxy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * AnimatorListener for LoginStatusView
 */
final class ShowLoadingListener extends AnimatorListenerAdapter {
    final LoginActivity activity;
    private final boolean visible;

    ShowLoadingListener(LoginActivity activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        activity.loginStatusView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
