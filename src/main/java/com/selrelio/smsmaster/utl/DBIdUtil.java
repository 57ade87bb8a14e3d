/*
 * Small helpers: a random 32-character hex primary key and a dp-to-pixel conversion.
 */
package com.selrelio.smsmaster.utl;

import android.content.Context;
import android.util.TypedValue;

import java.util.UUID;

public class DBIdUtil {
	
	private static final int ID_LENGTH = 32;
	
	public static String getDbPrimaryKey() {

		String uuit = "";
		try {

			// A UUID string has 36 characters including four hyphens. Removing the hyphens leaves
			// 32 hex characters, the same as ID_LENGTH.
			uuit = UUID.randomUUID().toString().replace("-", "");
			if(uuit!=""){
				uuit.length();
			}
		} catch (Exception e) {
		}
		return uuit;
	}
	
	/**
	 * Example: 10 dp at density 2.0 gives 20.0, which becomes 20. The cast truncates fractional
	 * pixels rather than rounding them.
	 */
	public static int dp2px(int dp, Context context) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}
}
