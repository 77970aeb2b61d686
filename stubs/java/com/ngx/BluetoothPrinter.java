// Stand-in for the NGX Bluetooth printer SDK (a device's library, not served here): only the
// members this app calls. Nothing is sent to a device: printed text is kept in `printed`.
package com.ngx;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

public enum BluetoothPrinter {
	INSTANCE;

	/** getState() value once a printer is connected. */
	public static final int STATE_CONNECTED = 3;
	/** Handler message "connection state changed"; arg1 is the new state. */
	public static final int MESSAGE_STATE_CHANGE = 1;

	/** Everything printed so far, in order. */
	public static final StringBuilder printed = new StringBuilder();

	private int state;
	private Handler handler;

	public int getState() {
		return state;
	}

	public void initService(Context context, Handler handler) {
		this.handler = handler;
	}

	/** Picking a printer from the paired devices: here the printer connects at once. */
	public void showDeviceList(Activity activity) {
		state = STATE_CONNECTED;
		handler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	public void printText(String text) {
		printed.append(text);
	}
}
