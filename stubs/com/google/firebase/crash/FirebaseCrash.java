/*
 * Stand-in for the crash-report service, which can't be had here. It keeps the log lines and
 * the reports it was given.
 */
package com.google.firebase.crash;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCrash {

	public static final List<String> logs = new ArrayList<String>();
	public static final List<Throwable> reports = new ArrayList<Throwable>();

	public static void log(String message) {
		logs.add(message);
	}

	public static void report(Throwable error) {
		reports.add(error);
	}
}
