package de.velrovia.common.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * InputStreamReader mit UTF-8 codierung
 */
public class UTF_8Reader extends InputStreamReader
{
	/**
	 * erzeugt einen InputStreamReader mit UTF-8 codierung.
	 * @param is
	 * @throws UnsupportedEncodingException
	 */
	public UTF_8Reader (InputStream is) throws UnsupportedEncodingException
	{
		// A leading byte-order mark is not removed. Malformed bytes are decoded as the replacement
		// character and no exception is thrown.
		super (is,"UTF-8");
	}

	/**
	 * erzeugt einen InputStreamReader mit UTF-8 codierung.
	 * @param file
	 * @throws UnsupportedEncodingException
	 * @throws FileNotFoundException
	 */
	public UTF_8Reader (String file) throws UnsupportedEncodingException, FileNotFoundException
	{
		// The reader owns the opened stream. Closing the reader closes the file.
		this (new FileInputStream (file));
	}

	/**
	 * erzeugt einen InputStreamReader mit UTF-8 codierung.
	 * @param file
	 * @throws UnsupportedEncodingException
	 * @throws FileNotFoundException
	 */
	public UTF_8Reader (File file) throws UnsupportedEncodingException, FileNotFoundException
	{
		this (new FileInputStream (file));
	}
}
