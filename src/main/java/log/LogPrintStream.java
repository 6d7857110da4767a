/*
 * Turns text printed to a PrintStream into log records at a fixed Level. Output from print and
 * println reaches LogStream, which trims trailing line breaks and passes the rest to Log.log.
 */
package log;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.logging.Level;

public class LogPrintStream
	extends PrintStream {

	public LogPrintStream(Level level) {
		super(new LogStream(level));
	}

	/**
	 * Each println only prints, so no line separator is added to the record.
	 */
	@Override
	public void println() {
		super.print("");
	}

	@Override
	public void println(boolean b) {
		super.print(b);
	}

	@Override
	public void println(char c) {
		super.print(c);
	}

	@Override
	public void println(char[] s) {
		super.print(s);
	}

	@Override
	public void println(double d) {
		super.print(d);
	}

	@Override
	public void println(float f) {
		super.print(f);
	}

	@Override
	public void println(int i) {
		super.print(i);
	}

	@Override
	public void println(long l) {
		super.print(l);
	}

	@Override
	public void println(Object o) {
		super.print(o);
	}

	@Override
	public void println(String s) {
		super.print(s);
	}

	/**
	 * Stream that writes its text to the log, without trailing line breaks.
	 */
	public static class LogStream
		extends OutputStream {
		private Level myLevel;

		public LogStream(Level level) {
			myLevel = level;
		}

		@Override
		public void close() {
			flush();
		}

		@Override
		public void flush() {
			Log.logFileHandler.flush();
		}

		@Override
		public void write(byte[] buf, int offset, int len) {
			// Walks back from the end, shortening len past newline and carriage-return bytes;
			// "ok\r\n" logs as "ok", and input of only line breaks logs nothing.
			for(int i = offset+len-1; i>=offset; --i)
				if(buf[i]=='\n' || buf[i]=='\r')
					len--;
				else
					break;
			if(len>0)
				Log.log(myLevel, new String(buf, offset, len));
		}

		@Override
		public void write(int b) {
			byte[] dat = {
				(byte) b};
			// A single newline byte is therefore dropped.
			write(dat, 0, 1);
		}

	}

}
