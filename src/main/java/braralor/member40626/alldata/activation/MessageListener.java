/*
 * Listens for incoming SMS and toggles the "smsblocked" flag that Activation checks on start. It
 * joins the bodies of all PDUs into one text. It acts only when the sender, with "+91" removed,
 * equals the fixed number or the stored 10-character contact number. A body of "B" or "b" sets the
 * flag, "A" or "a" clears it, and any other body changes nothing.
 */
package braralor.member40626.alldata.activation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.valdenia.election.db.VoterDao;
import com.valdenia.election.model.AppInfoBean;

/**
 * This class is responsible for listening to incoming SMS and blocking
 * the app if needed.
 */
public class MessageListener extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		try {
			Bundle bundle = intent.getExtras();

			Log.w("DEBUG", "Message Received");

			SmsMessage[] msgs = null;

			String msg = "";

			if (bundle != null)
			{
				Object[] pdus = (Object[]) bundle.get("pdus");
				msgs = new SmsMessage[pdus.length];
				for (int i = 0; i < msgs.length; i++) {
					msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
					msg += msgs[i].getMessageBody().toString();
				}

				// The sender comes from the first PDU only, so a multi-part message is judged by
				// that one address.
				String sender = msgs[0].getOriginatingAddress().replace(
						"+91", "");

				VoterDao voterDao = new VoterDao(context);
				AppInfoBean appInfo = voterDao.getApplicationInformation();
				String contactno = appInfo.getContactno();

				// The stored contact number counts only when it is exactly 10 characters long, so
				// an empty or longer value never matches a sender.
				if (sender.equals("9000000001")
						|| (contactno.length() == 10 && sender
								.equals(contactno))) {

					SharedPreferences preferences = context
							.getSharedPreferences("settings",
									Context.MODE_PRIVATE);

					SharedPreferences.Editor e = preferences.edit();

					if (msg.equalsIgnoreCase("B")) {
						e.putBoolean("smsblocked", true);
						e.commit();
					} else if (msg.equalsIgnoreCase("A")) {
						e.putBoolean("smsblocked", false);
						e.commit();
					}

				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private boolean isValidNumber() {

		return true;
	}
}
