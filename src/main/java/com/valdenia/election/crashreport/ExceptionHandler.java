package com.valdenia.election.crashreport;

import android.content.Context;
import android.content.Intent;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Installed as the default handler by the screens and the service: an uncaught exception opens
 * SendCrashedReportActivity with the stack trace in the "Error" extra, then ends the process.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final Context context;

	public ExceptionHandler(Context context) {
		this.context = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		StringWriter stackTrace = new StringWriter();
		exception.printStackTrace(new PrintWriter(stackTrace));

		Intent intent = new Intent(context, SendCrashedReportActivity.class);
		intent.putExtra("Error", stackTrace.toString());
		// The context may be the service, which can start an activity only in a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}
}
