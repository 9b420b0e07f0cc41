package com.cyvevik.product.app.proxy.portalproxy;

import android.view.View;

final class AppItemClickListener implements View.OnClickListener {
    final MainActivity activity;

    AppItemClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    /**
     * While editing, a tap only leaves edit mode. Otherwise the view's tag must be non-null, since
     * its string goes to openApp.
     */
    @Override
    public final void onClick(View view) {
        activity.closeOptionsMenu();
        if (activity.isEditing()) {
            activity.exitEditMode();
        } else {
            MainActivity.openApp(activity, view.getTag().toString());
        }
    }
}
