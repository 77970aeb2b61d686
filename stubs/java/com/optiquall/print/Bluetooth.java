// Stand-in for the Optiquall (MPT) Bluetooth printer SDK (a device's library, not served here):
// only the members this app calls. Nothing is sent to a device: printed text is kept in `printed`.
package com.optiquall.print;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

/**
 * connectPrinter asks to switch Bluetooth on (request 4) when it is off, else pairPrinter lets the
 * user pick a paired device (DeviceListActivity, request 6); the caller hands the picked address
 * to pairedPrinterAddress, which connects at once.
 */
public class Bluetooth {
	public static final int REQUEST_ENABLE_BT = 4;
	public static final int REQUEST_CONNECT_DEVICE = 6;

	/** Everything printed so far, in order. */
	public static final StringBuilder printed = new StringBuilder();

	private static final Bluetooth service = new Bluetooth();
	private static String printerAddress;

	public static boolean isPrinterConnected(Context context, Activity activity) {
		return printerAddress != null;
	}

	public static void connectPrinter(Context context, Activity activity) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null && !adapter.isEnabled())
			activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
		else
			pairPrinter(context, activity);
	}

	public static void pairPrinter(Context context, Activity activity) {
		activity.startActivityForResult(new Intent(activity, DeviceListActivity.class), REQUEST_CONNECT_DEVICE);
	}

	public static void pairedPrinterAddress(Context context, Activity activity, String address) {
		printerAddress = address;
	}

	public static Bluetooth getServiceInstance() {
		return service;
	}

	public void printText(String text) {
		printed.append(text);
	}
}
