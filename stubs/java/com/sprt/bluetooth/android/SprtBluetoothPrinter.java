// Stand-in for the SPRT Bluetooth printer SDK (a device's library, not served here): only the
// members this app calls. Nothing is sent to a device: printed text and images are kept in
// `printed` and `printedImages`.
package com.sprt.bluetooth.android;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/** The paired device of the given name; openConnection connects to it at once. */
public class SprtBluetoothPrinter {
	/** Handler messages: connecting, connected (102 failed and 103 closed do not happen here). */
	public static final int CONNECTING = 100;
	public static final int CONNECTED = 101;

	/** Everything printed so far, in order. */
	public static final StringBuilder printed = new StringBuilder();
	public static final List<Bitmap> printedImages = new ArrayList<Bitmap>();

	private BluetoothDevice device;
	private PrinterType type;
	private Handler handler;
	private boolean connected;

	public SprtBluetoothPrinter(String deviceName) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null)
			for (BluetoothDevice d : adapter.getBondedDevices())
				if (deviceName.equals(d.getName()))
					device = d;
	}

	public boolean isPrinterNull() {
		return device == null;
	}

	public void setCurrentPrintType(PrinterType type) {
		this.type = type;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void openConnection() {
		handler.obtainMessage(CONNECTING).sendToTarget();
		connected = true;
		handler.obtainMessage(CONNECTED).sendToTarget();
	}

	/** Returns false when not connected. */
	public boolean printText(String text) {
		if (connected)
			printed.append(text);
		return connected;
	}

	/** Returns false when not connected. */
	public boolean printImage(Bitmap image) {
		if (connected)
			printedImages.add(image);
		return connected;
	}
}
