/*
 * Asks the system to uninstall the package named by the clicked view's tag by starting an
 * ACTION_DELETE intent with a package: URI, after calling prepareItemAction.
 */
package com.cyvevik.product.app.proxy.portalproxy.manage;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class UninstallClickListener implements View.OnClickListener{
	final ManageActivity activity;
	UninstallClickListener(ManageActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		this.activity.prepareItemAction();
		Uri packageURI = Uri.parse("package:"+v.getTag().toString());
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		activity.startActivity(uninstallIntent);
	}		
}
