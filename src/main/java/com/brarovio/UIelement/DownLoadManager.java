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

		final AlertDialog.Builder localBuilder = new AlertDialog.Builder(context);
		localBuilder.setMessage(updateReamMe);
		localBuilder.setCancelable(false);
		localBuilder.setTitle("检测到新版本");
		localBuilder.setPositiveButton("更新",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface paramDialogInterface,
							int paramInt) {
						Uri uri = Uri.parse(mDownLoadURL);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						mContext.startActivity(intent);
					}
				});
		localBuilder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface paramDialogInterface,
							int paramInt) {
						paramDialogInterface.cancel();
					}
				});
		// the update check runs off the UI thread: the dialog is shown on it
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					localBuilder.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
