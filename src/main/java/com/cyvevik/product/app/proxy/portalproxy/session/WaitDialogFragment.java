/*
 * Shows a wait dialog with no title bar and a single line of text: the message if one was set
 * before the dialog is built, otherwise the title string from the arguments.
 */
package com.cyvevik.product.app.proxy.portalproxy.session;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cyvevik.product.app.proxy.portalproxy.R;

public final class WaitDialogFragment extends DialogFragment {

	/**
	 * Read only in onCreateDialog, so set it before the dialog is shown. It is not kept in the
	 * arguments, so a fragment recreated by the system falls back to the title.
	 */
	public String message = null;

	public static WaitDialogFragment newInstance() {
		WaitDialogFragment frag = new WaitDialogFragment();
		Bundle args = new Bundle();
		// The "title" key must match the one read back in onCreateDialog.
		args.putInt("title", R.string.title_wait);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		int title = getArguments().getInt("title");

		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.progress_item, null);
		final TextView textView = (TextView) view.findViewById(android.R.id.text1);
		textView.setText(message == null ? getResources().getString(title) : message);
		Dialog dialog = new Dialog(getActivity(), R.style.ThemeDialogCustom);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Cancellation is left at Dialog's defaults, unlike the download dialog.
		dialog.setContentView(view);
		return dialog;
	}

}
