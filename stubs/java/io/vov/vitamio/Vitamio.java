/*
 * Stand-in for io.vov.vitamio.Vitamio (the Vitamio player library is not served by Maven Central):
 * videos play through Android's own VideoView, so there is no native library to set up.
 */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

	public static boolean initialize(Context context) {
		return true;
	}
}
