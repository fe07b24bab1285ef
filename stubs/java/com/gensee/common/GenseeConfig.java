/*
 * Stand-in for the Gensee live SDK's com.gensee.common.GenseeConfig (not served by Maven Central):
 * only the flag the app sets.
 */
package com.gensee.common;

public class GenseeConfig {

	public static boolean thirdCertificationAuth;
}
