package com.selrelio.smsmaster.utils;

import android.os.Environment;
import android.util.Log;

import com.selrelio.smsmaster.constdata.ConstData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes to logcat when not a release build, and appends to a file on external storage when a
 * marker file is present.
 */
public  class LogFile {
	private Boolean mWriteFile = false;
	private Boolean mShowTime = false;
	private Boolean mDebug = true;
	private String TAG = null;

	/**
	 * Static and shared by every instance; the first instance opens it and later ones reuse it.
	 */
	public static FileOutputStream fileOutput = null;


	public void writeToFile(String info) {
		if (mDebug) {
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd   hh:mm:ss");
			String date = sDateFormat.format(new Date());

			// Off for every constructor except those given show_time true.
			if (mShowTime == true) {
				info = date + " " + info;
			}
			if (!ConstData.GLOBAL_RELEASE) {
				if (TAG != null) {
					Log.i(TAG, info);
				} else {
					// With no tag set, logcat entries go under "brarovio".
					Log.i("brarovio", info);
				}
			}

			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// If the log file could not be opened, fileOutput is null and write throws
				// NullPointerException, which this catch does not handle.
				if (mWriteFile == true) {
					try {

						fileOutput.write(info.toString().getBytes());

						// Each entry ends with CRLF.
						fileOutput.write("\r\n".getBytes());

						fileOutput.flush();

					} catch (IOException e1) {
						e1.printStackTrace();
					}

				}

			}
		}

	}

	private void initFile() {
		String logPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/brarovio_log.txt"; 
		File logFile = new File(logPath);
		String markerPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/brarovio_log_open.txt";
		File markerFile = new File(markerPath);

		// file logging is only switched on when the marker file exists
		if(markerFile.exists()){
			mWriteFile = true;
		}

		try {
			if (!logFile.exists()) {
				logFile.createNewFile();
			}

			// Append mode, so existing log content is kept.
			if (fileOutput == null) {
				fileOutput = new FileOutputStream(logFile, true);
			}


		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public LogFile() {
		initFile();
	}

	public LogFile(String tag) {
		TAG = tag;
		initFile();
	}

	public LogFile(Boolean show_time) {
		mShowTime = show_time;
		initFile();
	}
	public LogFile(Boolean show_time,String tag) {
		mShowTime = show_time;
		TAG = tag;
		initFile();
	}

	public LogFile(Boolean show_time, boolean debug) {
		mShowTime = show_time;
		mDebug = debug;
		initFile();
	}
}
