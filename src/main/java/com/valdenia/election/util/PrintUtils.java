package com.valdenia.election.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.ngx.BluetoothPrinter;
import com.optiquall.print.Bluetooth;
import com.sprt.bluetooth.android.SprtBluetoothPrinter;
import com.valdenia.election.BaseActivity;
import com.valdenia.election.model.AppInfoBean;
import com.valdenia.election.model.BraralorLabels;
import com.valdenia.election.model.VoterBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The voter slip: the header (app info and the sms_ settings), one block a voter and the closing
 * message, as the voter screen's share text has them. It is drawn as an image for WhatsApp or
 * sent to one of the Bluetooth printers.
 */
public class PrintUtils {
	/** File name of the slip image in the app's folder; R.string.slip_whatsapp_image holds the same. */
	public static final String SLIP_WHATSAPP_IMAGE = "slip.png";
	/** The customer's pictures that DataUpdateCheckService downloads into the app's folder. */
	private static final String WHATSAPP_SLIP_TOP = "Slip_whatsapp_image.png";
	private static final String PRINT_SLIP_TOP = "Slip_print_image.png";
	private static final int SLIP_WIDTH = 720;

	/**
	 * Draws the slip of the voters (under the customer's WhatsApp slip picture, when there is one)
	 * and writes it as PNG to <storage>/election/.<appId>/SLIP_WHATSAPP_IMAGE.
	 */
	public static void generateWhatsappSlip(ArrayList<VoterBean> voters, AppInfoBean appInfo,
			SharedPreferences settings) throws IOException {
		File folder = appFolder(appInfo);
		folder.mkdirs();
		Bitmap top = BitmapFactory.decodeFile(new File(folder, WHATSAPP_SLIP_TOP).getPath());
		Bitmap slip = drawSlip(top, slipText(voters, appInfo, settings));
		FileOutputStream out = new FileOutputStream(new File(folder, SLIP_WHATSAPP_IMAGE));
		try {
			slip.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	public static void printMpt(Bluetooth service, ArrayList<VoterBean> voters, AppInfoBean appInfo,
			SharedPreferences settings) {
		service.printText(slipText(voters, appInfo, settings));
	}

	public static void printBTP(BluetoothPrinter printer, Context context, ArrayList<VoterBean> voters,
			AppInfoBean appInfo, SharedPreferences settings) {
		printer.printText(slipText(voters, appInfo, settings));
	}

	/**
	 * Prints the customer's print slip picture, when there is one, then the voter's slip text.
	 * Returns false when the printer fails.
	 */
	public static boolean printCustomImage(SprtBluetoothPrinter printer, VoterBean voter, AppInfoBean appInfo,
			SharedPreferences settings) {
		Bitmap top = BitmapFactory.decodeFile(new File(appFolder(appInfo), PRINT_SLIP_TOP).getPath());
		if (top != null && !printer.printImage(top))
			return false;
		ArrayList<VoterBean> voters = new ArrayList<VoterBean>();
		voters.add(voter);
		return printer.printText(slipText(voters, appInfo, settings));
	}

	public static String slipText(List<VoterBean> voters, AppInfoBean appInfo, SharedPreferences settings) {
		BraralorLabels labels = BaseActivity.braralorLabels;
		StringBuilder text = new StringBuilder();
		if (appInfo.getMessageStart() != null && !appInfo.getMessageStart().isEmpty())
			text.append(appInfo.getMessageStart());
		if (settings.getBoolean("sms_election_name", false))
			text.append("\n" + appInfo.getAssemblyname() + labels.get("assembly"));
		if (settings.getBoolean("sms_Candidate_Name", true))
			text.append("\n" + labels.get("candidate") + " :" + appInfo.getMember1name());
		if (settings.getBoolean("sms_Party_Name", true))
			text.append("\n" + labels.get("party_name") + " :" + appInfo.getPartyName());
		if (settings.getBoolean("sms_Nishani", true) && appInfo.getSymbol() != null && !appInfo.getSymbol().isEmpty())
			text.append("\n" + labels.get("symbol") + "  :" + appInfo.getSymbol());
		text.append("\n\n----------\n" + labels.get("voter_details") + "\n----------\n");
		for (VoterBean voter : voters) {
			text.append(labels.get("name") + "  :" + voter.getLastName().trim() + " " + voter.getFirstName());
			if (settings.getBoolean("sms_middle_name", true))
				text.append(appInfo.getMiddleNameSeperator() + " " + voter.getMiddleName());
			text.append("\n" + labels.get("part_no") + "  :" + voter.getPartNo());
			text.append("\n" + labels.get("srno") + " : " + voter.getSrnoWithFinal());
			text.append("\n" + labels.get("vcardid") + " : " + voter.getVcardid());
			// gat and gan only for election 1003, as on the voter screen
			if (appInfo.getElectionid() == 1003) {
				text.append("\n" + labels.get("gat") + " : " + voter.getGat());
				text.append("\n" + labels.get("gan") + " : " + voter.getGan());
			}
			if (settings.getBoolean("sms_voting_Center", true))
				text.append("\n" + labels.get("boothaddress") + " : " + voter.getBoothno() + " - " + voter.getBoothAddress());
			text.append("\n-------------------\n");
		}
		if (appInfo.getMessageEnd() != null && !appInfo.getMessageEnd().isEmpty())
			text.append("\n\n" + appInfo.getMessageEnd());
		return text.toString();
	}

	private static File appFolder(AppInfoBean appInfo) {
		return new File(Environment.getExternalStorageDirectory() + "/election/." + appInfo.getAppId());
	}

	/** The text, wrapped, in black on white under the picture top (scaled to the width), if any. */
	private static Bitmap drawSlip(Bitmap top, String text) {
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(SLIP_WIDTH / 24f);
		paint.setTypeface(BaseActivity.getTypeface());
		int margin = SLIP_WIDTH / 32;
		StaticLayout layout = new StaticLayout(text, paint, SLIP_WIDTH - 2 * margin, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
		int topHeight = top == null ? 0 : top.getHeight() * SLIP_WIDTH / top.getWidth();
		Bitmap slip = Bitmap.createBitmap(SLIP_WIDTH, topHeight + layout.getHeight() + 2 * margin, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(slip);
		canvas.drawColor(Color.WHITE);
		if (top != null)
			canvas.drawBitmap(top, null, new Rect(0, 0, SLIP_WIDTH, topHeight), null);
		canvas.translate(margin, topHeight + margin);
		layout.draw(canvas);
		return slip;
	}
}
