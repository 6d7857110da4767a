/*
 * Supplies localized texts by tag from classpath language files. The first lookup creates a shared
 * instance that loads the English file as fallback and the file named after the default locale's
 * language, for example "german.lang". Lookups are case-insensitive because tags are lowercased
 * both when loading and when searching. A tag found in neither map comes back wrapped in
 * exclamation marks.
 */
package de.velrovia.common.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

public class FoeText {

	private HashMap<String, String> myMap = new HashMap<String, String>(100);
	private HashMap<String, String> myDefaultMap = new HashMap<String, String>(100);
	private static FoeText myMessages;
	private static final String defaultLanguageFile = "english.lang";
	protected static final Pattern SPLIT = Pattern.compile("=");
	protected static final boolean DEBUG = Utils.isTrue(System.getProperty("text.debug"));

	private FoeText() {
		String lang = Locale.getDefault().getDisplayLanguage(Locale.ENGLISH).toLowerCase();
		String langFile = lang + ".lang";
		this.load(defaultLanguageFile, myDefaultMap);
		this.load(langFile, myMap);
	}

	public static String get(String tag) {
		String s = getMessage(tag);
		if (DEBUG) {
			System.out.println(tag + " = \"" + s + "\"");
		}
		// A missing tag such as "foo" is returned as "!foo!", so get never returns null.
		return s != null ? s : '!' + tag + '!';
	}

	protected static String getMessage(String tag) {
		if (myMessages == null) {
			myMessages = new FoeText();
		}
		tag = tag != null ? tag.toLowerCase() : null;
		String s = myMessages.myMap.get(tag);
		if (s == null) {
			s = myMessages.myDefaultMap.get(tag);
		}
		return s;
	}

	protected void load(String languageFile, HashMap<String, String> map) {
		int loaded = 0;
		String file = "/lang/" + languageFile;
		try {
			InputStream in = getClass().getResourceAsStream(file);
			if (in != null) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				String line = null;
				while ((line = reader.readLine()) != null) {
					String s = line.trim();
					if (s.length() == 0) {
						continue;
					}
					char c = s.charAt(0);
					// Blank lines and lines starting with ';', '#' or '[' are skipped as comments
					// or section headers.
					if (c == ';' || c == '#' || c == '[') {
						continue;
					}
					// split only at the first '=' so that texts may contain '='
					String[] split = SPLIT.split(s, 2);
					if (split.length < 2) {
						continue;
					}
					String tag = split[0].trim().toLowerCase();
					String text = split[1];
					if (tag.length() == 0 || text.length() == 0)
						continue;
					// Only text between the first and last double quote is kept; for Foo.Bar =
					// "Hi" the tag is "foo.bar" and the text Hi.
					int b = text.indexOf('"') + 1;
					int e = text.lastIndexOf('"');
					// Lines without a quote, with only one, or with empty quotes are skipped.
					if (b < 1 || b >= e)
						continue;
					text = text.substring(b, e);
					map.put(tag, text);
				}
				// This counts opened files, not entries, so an existing but empty file avoids the
				// error dialog.
				loaded++;
			}
		} catch (Throwable t) {
			// do nothing
		}
		if (loaded == 0) {
			FoeErrorHandler.showEarlyError("FileNotFoundException", 
					file + " in\n" + System.getProperty("java.class.path")); 
      	}
	}
	
	public static boolean contains(String s) {
		return getMessage(s) != null;
	}
}
