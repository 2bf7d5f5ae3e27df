package com.dev.apk.dgahelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * Tells the user that the data could not be loaded for want of a connection.
 */
public class ConnectionDetector {
	Context _context;

	public ConnectionDetector(Context context) {
		this._context = context;
	}

	public void displayDialog(Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle("No connection")
				.setMessage("The data could not be loaded. Check the internet connection and try again.")
				.setPositiveButton("OK", null)
				.show();
	}
}
