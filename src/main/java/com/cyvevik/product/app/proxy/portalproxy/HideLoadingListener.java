/*
 * When the animation ends, hides loginFormView if visible is true and shows it otherwise.
 */
package com.cyvevik.product.app.proxy.portalproxy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * AnimatorListener for loginFormView
 */
final class HideLoadingListener extends AnimatorListenerAdapter {
    final LoginActivity activity;
    /**
     * The flag is the inverse of the form's final state: true leaves the form GONE, false leaves
     * it VISIBLE.
     */
    private final boolean visible;

    HideLoadingListener(LoginActivity loginActivity, boolean visible) {
        this.activity = loginActivity;
        this.visible = visible;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        activity.loginFormView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }
}
