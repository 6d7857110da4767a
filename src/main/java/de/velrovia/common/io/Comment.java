/*
 * Keeps comment text as lines without marker characters. add accepts only lines whose first
 * non-blank character is ';' or '#' and strips that marker. addComment stores the split text as
 * given. toString(true) writes every line back behind '#', so a ';' comment comes out with '#'.
 */
package de.velrovia.common.io;

import java.util.ArrayList;
import java.util.Collection;
import java.util.StringTokenizer;

public class Comment {

	protected ArrayList<String> myLines;

	public static final char KEY1 = ';';

	public static final char KEY2 = '#';

	protected String newLine = System.getProperty("line.separator");

	public Comment() {
		myLines = new ArrayList<String>();
	}

	public Comment(Collection<String> comment) {
		this();
		add(comment);
	}

	public Comment(String comment) {
		this();
		addComment(comment);
	}

	public Comment(Comment comment) {
		this();
		if (comment != null) {
			// The stored lines carry no marker any more.
			myLines.addAll(comment.myLines);
		}
	}

	/**
	 * Only lines that isComment accepts are stored, with leading blanks and the marker removed; any
	 * other line is dropped without notice.
	 */
	public void add(String comment){
		if (isComment(comment)) {
			String line = comment.trim();
			// The trimmed text begins at the first non-blank, so +1 skips the marker; "  ;abc "
			// becomes "abc " with its trailing blank kept.
			myLines.add(comment.substring(comment.indexOf(line) + 1));
		}
	}

	public void add(Collection<String> comment) {
		if (comment == null) {
			return;
		}
		for (String line : comment){
			add(line);
		}
	}

	public void addComment(String comment) {
		if (comment == null) {
			return;
		}
		// Each character of the separator acts as a delimiter and empty tokens are dropped, so
		// blank lines vanish; the pieces are stored unchecked, any marker included.
		StringTokenizer st = new StringTokenizer(comment, newLine);
		while (st.hasMoreTokens()) {
			myLines.add(st.nextToken());
		}
	}

	@Override
	public String toString() {
		return toString(true);
	}

	public String toString(boolean forFiles) {
		StringBuilder sb = new StringBuilder();
		int c = myLines.size();
		for (int i = 0; i < c; i++) {
			if (forFiles) {
				sb.append(KEY2);
			}
			sb.append(myLines.get(i));
			sb.append(newLine);
		}
		return sb.toString();
	}

	public static boolean isComment(String line) {
		if (line == null) {
			return false;
		}
		line = line.trim();
		if (line.length() == 0) {
			return false;
		}
		char c = line.charAt(0);
		return c == KEY1 || c == KEY2;
	}

	public boolean isEmpty() {
		return myLines.size() < 1;
	}
}
