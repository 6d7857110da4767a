package de.velrovia.common.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 * OutputStreamWriter mit UTF-8 codierung
 */
public class UTF_8Writer extends OutputStreamWriter
{
	/**
	 * erzeugt einen OutputStreamWriter mit UTF-8 codierung.
	 * @param os
	 * @throws UnsupportedEncodingException
	 */
	public UTF_8Writer (OutputStream os) throws UnsupportedEncodingException
	{
		// Text reaches the stream only on flush or close. Buffered output is lost if neither is
		// called.
		super (os,"UTF-8");
	}

	/**
	 * erzeugt einen OutputStreamWriter mit UTF-8 codierung.
	 * @param file
	 * @throws UnsupportedEncodingException
	 * @throws FileNotFoundException
	 */
	public UTF_8Writer (String file) throws UnsupportedEncodingException, FileNotFoundException
	{
		// FileOutputStream creates the file or truncates an existing one. Closing the writer
		// closes the file.
		this (new FileOutputStream (file));
	}

	/**
	 * erzeugt einen OutputStreamWriter mit UTF-8 codierung.
	 * @param file
	 * @throws UnsupportedEncodingException
	 * @throws FileNotFoundException
	 */
	public UTF_8Writer (File file) throws UnsupportedEncodingException, FileNotFoundException
	{
		this (new FileOutputStream (file));
	}
}
