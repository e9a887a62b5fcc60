package com.jp.protection.priv;

public class LicenseWriter {

	// read by the launcher configuration builder; left false
	public static boolean z;
}
