package com.selrelio.smsmaster;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.selrelio.smsmaster.protocol.BusinessOperate;
import com.ws.wifi.plugo.R;

/**
 * The about screen opened from the long-press menu of the device lists: shows the app version.
 */
public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		setTitle(R.string.global_str_about);
		((TextView) findViewById(R.id.versionNumber)).setText(BusinessOperate.getVersion(this));
	}
}
