/*
 * Runs the update check on a background thread: constructing GetUpdateData does the whole fetch,
 * compare and dialog sequence, so the background step only has to build one. The same check is
 * also wired to progress updates, which arrive on the UI thread.
 */
package com.brarovio.UIelement;

import android.app.PendingIntent;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public class AppUpdateTask extends AsyncTask<Integer, Integer, String> {

	private Context mContext;

	public AppUpdateTask(Context context) {
		mContext = context;
		Log.i("AsyncTask", "AppUpdateTask run ..");
	}

	@Override
	protected String doInBackground(Integer... params) {
		// the update check goes to the network, so it runs here, off the UI thread
		startUpdateCheck();

		// The result carries nothing: onPostExecute only passes it to the superclass.
		return "";
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		try {
			this.UpdateToMainThread();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
		super.onProgressUpdate(values);
	}

	/**
	 * The instance is not kept, because GetUpdateData's constructor performs the whole network
	 * fetch and comparison.
	 */
	private void startUpdateCheck() {
		new GetUpdateData(mContext);
	}

	private void UpdateToMainThread() throws PendingIntent.CanceledException {
		startUpdateCheck();
	}
}
