package de.velrovia.common.io;

import de.velrovia.common.gui.StatusBar;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JProgressBar;

/**
 * Stellt den Fortschritt der Datenbelegung in der ProgressBar dar.
 *
 */
public class ProgressBarInputStream extends FilterInputStream
{
	protected JProgressBar myProgressBar;

	protected long myMaximum;

	/**
	 * Stellt den Fortschritt der Datenbelegung in der ProgressBar dar.
	 * @param in
	 * @param progress
	 * @param maximum
	 */
	public ProgressBarInputStream (InputStream in, JProgressBar progress, long maximum)
	{
		super(in);
		setProgressBar (progress);
		setMaximum (maximum);
	}

	/**
	 * Stellt den Fortschritt der Datenbelegung in der StatusBar dar.
	 * @param in
	 * @param maximum
	 */
	public ProgressBarInputStream (InputStream in, long maximum)
	{
		this (in, null, maximum);
	}

	public JProgressBar getProgressBar ()
	{
		return myProgressBar;
	}

	public void setProgressBar (JProgressBar progressBar)
	{
		myProgressBar = progressBar;
	}

	public void setMaximum (long maximum)
	{
		myMaximum = maximum;
		if (myProgressBar == null)
		{
			StatusBar.setMaximum (maximum);
		} else
		{
			// JProgressBar holds an int, so larger sizes are clamped, e.g. 3000000000 becomes
			// 2147483647.
			myProgressBar.setMaximum ((int)Math.min (maximum, Integer.MAX_VALUE));
		}
	}

	protected void addValue (int value)
	{
		if (myProgressBar == null)
		{
			StatusBar.addValue (value);
		} else
		{
			myProgressBar.setValue (myProgressBar.getValue () + value);
		}
	}

	@Override
	public int read () throws IOException
	{
		int ret = super.read ();
		if (ret >= 0)
		{
			addValue (1);
		} else
		{
			// End of stream resets the maximum to 0.
			setMaximum (0);
		}
		return ret;
	}

	@Override
	public int read (byte[] b, int off, int len) throws IOException
	{
		// beachte: read (byte[] b) nutzt diese Methode read (byte[] b, int off, int len).
		int ret = super.read (b, off, len);
		if (ret >= 0)
		{
			// Bytes passed over with skip() are not counted, because FilterInputStream hands skip
			// to the wrapped stream.
			addValue (ret);
		} else
		{
			setMaximum (0);
		}
		return ret;
	}
}
