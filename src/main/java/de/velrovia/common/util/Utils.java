package de.velrovia.common.util;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Static helpers shared by the program: dialogs, paths, parsing and colours.
 */
public class Utils {

	private Utils() {
	}

	/**
	 * Shows a Yes/No question; true only when Yes is chosen.
	 */
	public static boolean ask(Component parent, String message, String title) {
		return JOptionPane.showConfirmDialog(parent, message, title,
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	/**
	 * Shows a Yes/No/Cancel question: 0 = Yes, 1 = No, 2 = Cancel; a closed dialog counts as
	 * Cancel.
	 */
	public static int askCancel(Component parent, String message, String title) {
		int answer = JOptionPane.showConfirmDialog(parent, message, title,
				JOptionPane.YES_NO_CANCEL_OPTION);
		return answer == JOptionPane.CLOSED_OPTION ? JOptionPane.CANCEL_OPTION : answer;
	}

	/**
	 * The program's base folder, the working directory, where settings.xml and log/ are kept.
	 */
	public static String getBasePath() {
		return new File(System.getProperty("user.dir", ".")).getAbsolutePath();
	}

	/**
	 * The folder the class was loaded from: the folder of its jar, or its class folder.
	 */
	public static String getBasePath(Class<?> clazz) {
		try {
			URL url = clazz.getProtectionDomain().getCodeSource().getLocation();
			File file = new File(url.toURI());
			return (file.isFile() ? file.getParentFile() : file).getAbsolutePath();
		} catch (Exception e) {
			return getBasePath();
		}
	}

	public static boolean isTrue(String s) {
		return s != null && s.trim().equalsIgnoreCase("true");
	}

	public static boolean isFalse(String s) {
		return s != null && s.trim().equalsIgnoreCase("false");
	}

	public static boolean isInteger(String s) {
		try {
			Integer.parseInt(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static boolean isDouble(String s) {
		if (s == null || !s.equals(s.trim()))
			return false;
		try {
			Double.parseDouble(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * "#AARRGGBB", read back by getColorForText.
	 */
	public static String getTextForColor(Color color) {
		return String.format("#%08X", color.getRGB());
	}

	public static Color getColorForText(String text) {
		return new Color((int) Long.parseLong(text.trim().substring(1), 16), true);
	}

	/**
	 * Splits text into lines, trimming each and dropping empty ones as asked.
	 */
	public static String[] getLines(String text, boolean trim, boolean dropEmpty) {
		List<String> lines = new ArrayList<String>();
		for (String line : text.split("\r?\n|\r", -1)) {
			if (trim)
				line = line.trim();
			if (!dropEmpty || line.length() > 0)
				lines.add(line);
		}
		return lines.toArray(new String[lines.size()]);
	}

	/**
	 * Sleeps; an interruption just ends the sleep early.
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// ends the sleep
		}
	}
}
