// Stand-in for the SPRT Bluetooth printer SDK (a device's library, not served here): only the
// members this app calls.
package com.sprt.bluetooth.android;

public enum PrinterType {
	TIII
}
