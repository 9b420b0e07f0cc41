/*
 * Shows a download progress dialog that the user can't dismiss. newInstance puts the title
 * resource into the arguments; onCreateDialog inflates the layout, shows the title in the message
 * view and keeps the progress bar. The getters then hand both views to the code that reports
 * progress.
 */
package com.cyvevik.product.app.proxy.portalproxy.session;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvevik.product.app.proxy.portalproxy.R;

/**
 * <pre>
 * 下載進度Dialog
 * </pre>
 */
public final class DownloadDialogFragment extends DialogFragment {

	/**
	 * Both views stay null until onCreateDialog has run; callers update progress through the getters after
	 * that.
	 */
	private ProgressBar progressBar;

	private TextView messageView;

	public static DownloadDialogFragment newInstance() {
		DownloadDialogFragment frag = new DownloadDialogFragment();
		// 設置信息
		Bundle args = new Bundle();
		// The "title" key must match the one read back in onCreateDialog.
		args.putInt("title", R.string.title_downloading);
		// Fragment arguments survive recreation, so the title is restored along with the fragment.
		frag.setArguments(args);
		return frag;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public TextView getMessageView() {
		return messageView;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		int title = getArguments().getInt("title");

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.progress_download, null);
		messageView = (TextView) view.findViewById(android.R.id.text1);
		messageView.setText(title);

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);

		Dialog dialog = new Dialog(getActivity(), R.style.ThemeDialogCustom);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		// Neither the back key nor a touch outside closes this dialog; it stays up until code
		// dismisses the fragment.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

}
