/*
 * Keeps at most one progress dialog in a shared static field: a show first dismisses whatever is
 * up, and a cancel with none up does nothing.
 */
package com.meldevik.suave.web;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog {

	static ProgressDialog progressDialog;

	/**
	 * Shows one progress dialog with the message, replacing any that is up.
	 */
	public static void showLoadingDialog(Context context, String message) {
		cancelLoadingDialog();
		// Indeterminate and not cancellable, so only cancelLoadingDialog closes it.
		progressDialog = ProgressDialog.show(context, "", message, true, false);
	}

	public static void cancelLoadingDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}
}
