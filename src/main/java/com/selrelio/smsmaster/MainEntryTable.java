/*
 * Declares an empty ActivityGroup subclass with no members of its own.
 */
package com.selrelio.smsmaster;

import android.app.ActivityGroup;

public class MainEntryTable extends ActivityGroup {

}
