/*
 * Builds an update prompt showing the release notes. The update button opens the download URL with
 * ACTION_VIEW, and cancel dismisses the prompt. The dialog is built on the calling thread but
 * shown on the main looper.
 */
package com.brarovio.UIelement;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class DownLoadManager {

	private String mDownLoadURL;
	private Context mContext;

	public void DownLoadUpdate(Context context, String downLoadURL,
			String updateReamMe, int curVersion ) {

		mDownLoadURL = downLoadURL;
		mContext = context;

		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(updateReamMe);
		// With cancelable off, back or an outside tap cannot close the prompt, so only the two
		// buttons do.
		builder.setCancelable(false);
		builder.setTitle("检测到新版本");
		builder.setPositiveButton("更新",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						// The URL is read from the field when the button is clicked. If
						// DownLoadUpdate is called again on the same instance first, the later URL
						// is opened.
						Uri uri = Uri.parse(mDownLoadURL);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						mContext.startActivity(intent);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.cancel();
					}
				});
		// the update check runs off the UI thread: the dialog is shown on it
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					builder.show();
				} catch (Exception e) {
					// If show() throws, the trace is printed and no prompt appears.
					e.printStackTrace();
				}
			}
		});
	}
}
