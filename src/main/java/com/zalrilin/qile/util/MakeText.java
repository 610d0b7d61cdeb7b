/*
 * Shows a long-duration Toast with the given text in the given context.
 */
package com.zalrilin.qile.util;

import android.content.Context;
import android.widget.Toast;

public class MakeText {
	public static void toast(Context mcontext, String text) {
		Toast.makeText(mcontext, text, Toast.LENGTH_LONG).show();
	}
}
