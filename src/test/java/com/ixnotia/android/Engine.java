package com.ixnotia.android;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Launches the app as a player would, and reads what the engine and the services were told.
 */
public class Engine {
	public static MainActivity launch() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The log lines under a tag, in order. */
	public static List<String> log(String tag) {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	/** The methods the engine was sent, in order. */
	public static List<String> methods() {
		List<String> methods = new ArrayList<>();
		for (String message : messages()) {
			methods.add(message.split(" ")[0]);
		}
		return methods;
	}

	/** The messages the engine received, as "method message". */
	public static List<String> messages() {
		List<String> messages = new ArrayList<>();
		for (String line : log("Unity")) {
			messages.add(line.substring(line.indexOf(' ') + 1));
		}
		return messages;
	}
}
