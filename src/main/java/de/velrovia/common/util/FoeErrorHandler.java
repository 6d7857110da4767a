package de.velrovia.common.util;

import java.awt.Component;
import java.io.PrintStream;

import javax.swing.JOptionPane;

import log.Log;
import log.LogPrintStream;

public class FoeErrorHandler {
	
	public static boolean verbose = false;
	protected static boolean printOnly = false;
	protected static Component parent;
	/**
	 * Captures the original stream at class load so resetErrorLog can undo setErrorLog.
	 */
	private static final PrintStream ERR = System.err; 

	/**
	 * Aiming for desperate moments: dialog showing an exception or error, which should never occur.
	 * @param t a Throwable to be shown in a dialog.
	 */
	public static void showError(Throwable t) {
		showError(t, true);
	}
	
	/**
	 * Alternate dialog: if boolean parameter is true, user is treated as beta tester looking for bugs. 
	 * If boolean is false, this is no unexpected exception error, but some exception the user should use 
	 * e.g. to react for wrong input.
	 * @param t the throwable object.
	 * @param internal true, if unexpected exception; false, if exception which requires some user interaction.
	 */
	public static void showError(Throwable t, boolean internal) {
		// Everything is caught so that reporting an error never throws itself.
		try {
			FoeErrorHandler.printError(t);
			String name = t.getClass().getName();
			// Simple class name; with no dot, lastIndexOf gives -1 and the whole name is kept.
			name = name.substring(name.lastIndexOf('.') + 1);
			String msg = t.getMessage();
			if (internal) {
				String err = "(" + name + (msg != null ? "<br>" + msg : "") + ")";
				FoeErrorHandler.showError(FoeText.get("foe.InternalError"), err);
			} else {
				// Non-internal errors use the full class name as the dialog title.
				showError(t.getClass().getName(), msg);
			}
		} catch (Throwable th) {
			// do nothing
		}
	}

	/**
	 * General error dialog.
	 * @param title the title of the dialog, typically the name of the exception class.
	 * @param msg the message of the dialog.
	 */
	public static void showError(String title, String msg) {
		// Suppresses only the dialog; showError(Throwable) has already printed the error.
		if (printOnly) {
			return;
		}
		if (title != null) {
			// Embedded html tags are removed so the text can sit inside one html pair; newlines
			// become line breaks.
			title = title.replaceAll("\n", "<br><br>").replaceAll("<html>|</html>", "");
		}
		if (msg != null) {
			msg = msg.replaceAll("\n", "<br>").replaceAll("<html>|</html>", "");
		}
		title = title == null ? "" : title;
		msg = msg == null ? "" : "<br>" + msg;
		String s = "<html>" + title + msg + "</html>";
		JOptionPane.showMessageDialog(parent, s, FoeText.get("foe.Error"), JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Error dialog during application startup. Use only for critical errors. Does not use localized text.
	 * @param title the title for the dialog.
	 * @param msg the message for the dialog.
	 */
	public static void showEarlyError(String title, String msg) {
		// Uses a fixed English title because FoeText.load calls this method, and a FoeText lookup
		// here would load the language files again.
		if (printOnly) {
			return;
		}
		if (title != null) {
			title = title.replaceAll("\n", "<br><br>").replaceAll("<html>|</html>", "");
		}
		if (msg != null) {
			msg = msg.replaceAll("\n", "<br>").replaceAll("<html>|</html>", "");
		}
		title = title == null ? "" : title;
		msg = msg == null ? "" : "<br>" + msg;
		String s = "<html>" + title + msg + "</html>";
		JOptionPane.showMessageDialog(parent, s, "Error", JOptionPane.ERROR_MESSAGE);
	}
	
	public static void printError(Throwable t) {
		String err = getErrorString(t);
		// Goes to whatever System.err is at call time, which is the log stream after setErrorLog.
		System.err.println(err);
		System.err.flush();
		if (verbose) {
			System.out.println(err);
			System.out.flush();
		}
	}
	
	public static String getErrorString(Throwable t) {
		StringBuilder stb = new StringBuilder();
		String s = t.getClass().getName();
		s = s.substring(s.lastIndexOf('.') + 1);
		stb.append(s);
		stb.append("\n");
		s = t.getMessage();
		// A null message is appended as the text "null".
		stb.append(s);
		stb.append("\nat\n");
		stb.append(sample(t.getStackTrace()));
		return stb.toString();
	}
	
	public static String sample(Object[] o) {
		StringBuilder stb = new StringBuilder();
		if (o != null) {
			for (int i = 0; i < o.length; i++) {
				stb.append(o[i]);
				stb.append("\n");
			}
		}
		return stb.toString();
	}
	
	/**
	 * Error printed into log file
	 */
	public static void setErrorLog() {
		try {
			System.setErr(new LogPrintStream(Log.ERROR));
			// Uncaught exceptions from any thread are only printed, never shown in a dialog.
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread thread, Throwable e) {
					FoeErrorHandler.printError(e);
				}
			});
		} catch (Exception e) {
			// do nothing
		}
	}
	
	/**
	 * Reset error log to normal error
	 */
	public static void resetErrorLog() {
		System.setErr(ERR);
	}
	
	/**
	 * Set the parent for dialogs
	 * @param parent parent for dialogs
	 */
	public static void setParent(Component parent) {
		FoeErrorHandler.parent =  parent;
	}
	
	/**
	 * Set whether errors are printed only or dialogs are shown
	 * @param printOnly true is errors only printed, false if dialogs are shown
	 */
	public static void setPrintOnly(boolean printOnly) {
		FoeErrorHandler.printOnly = printOnly;
	}
}
