/*
 * String constants holding the com.icbc prefix and two full app package names under it.
 */
package com.icbc.paysdk.a;

public class PackageNames {
	public static final String emptyPackage = "";
	public static final String icbcPackage = "com.icbc";
	public static final String icbcMallPackage = "com.icbc.emallmobile";
	public static final String icbcImPackage = "com.icbc.im";
}
