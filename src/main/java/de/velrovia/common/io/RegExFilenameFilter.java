/*
 * Accepts file names that the compiled regular expression matches in full; the directory argument
 * is ignored.
 */
package de.velrovia.common.io;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * @see Pattern
 */
public class RegExFilenameFilter implements FilenameFilter
{
	protected Pattern myPattern;

	/**
	 * @param regex
	 * @see Pattern
	 */
	public RegExFilenameFilter (String regex)
	{
		myPattern = Pattern.compile (regex);
	}

	/**
	 * @see java.io.FilenameFilter#accept (File, String)
	 */
	public boolean accept (File dir, String filename)
	{
		if (filename == null)
		{
			return false;
		}
		// matches() needs the whole name, so ".*\.txt" accepts "a.txt" but not "a.txt.bak".
		return myPattern.matcher (filename).matches ();
	}
}
