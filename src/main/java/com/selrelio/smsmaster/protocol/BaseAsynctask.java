package com.selrelio.smsmaster.protocol;

import android.os.AsyncTask;

/**
 * Common base of the command tasks: objects in, a result object out.
 */
public abstract class BaseAsynctask extends AsyncTask<Object, Integer, Object> {

	public BaseAsynctask() {
		super();
	}
}
