/*
 * Closes the options menu and opens ManageActivity for a result, with request code 1 as the
 * requestCode the result callback receives.
 */
package com.cyvevik.product.app.proxy.portalproxy;

import android.content.Intent;
import android.view.View;

import com.cyvevik.product.app.proxy.portalproxy.manage.ManageActivity;

final class OpenManageClickListener implements View.OnClickListener {
    final MainActivity activity;

    OpenManageClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.closeOptionsMenu();
        Intent intent = new Intent(activity, ManageActivity.class);
        // CLEAR_TOP finishes any activities above an existing ManageActivity in the task instead
        // of stacking another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 1);
    }
}
