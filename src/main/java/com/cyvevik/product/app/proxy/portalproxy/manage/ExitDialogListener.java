/*
 * Exit dialog button handler: it cancels the running download through the activity's
 * downloadHelper when one exists, then finishes the activity.
 */
package com.cyvevik.product.app.proxy.portalproxy.manage;

import android.content.DialogInterface;

/**
 * 描述：退出对话框返回事件
 */
final class ExitDialogListener implements DialogInterface.OnClickListener {
	final ManageActivity activity;
	ExitDialogListener(ManageActivity activity){
		this.activity = activity;
	}
		@Override
		public void onClick(DialogInterface dialog, int which) {			
			if(this.activity.downloadHelper != null){
				this.activity.downloadHelper.cancelDownload();
			}
			this.activity.finish();
		}

}
