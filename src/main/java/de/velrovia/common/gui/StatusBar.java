/*
 * Provides one shared status bar that static methods drive: a message label coloured by severity,
 * a progress bar, a heap usage bar and a resize grip. Each non-empty message is also kept in a
 * history list capped at 1000 entries, which opens in a dialog on a double click. The bar is
 * handed to an UpdateTimer as listener, and actionPerformed refreshes the memory bar. In console
 * mode messages go to standard output instead, and progress prints a dot per tenth crossed.
 * Progress getters and setters lock on the progress bar.
 */
package de.velrovia.common.gui;

import de.velrovia.common.gui.layout.PercentLayout;
import de.velrovia.common.util.FoeErrorHandler;
import de.velrovia.common.util.UpdateTimer;
import de.velrovia.common.util.model.LinkedListModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.DecimalFormat;
import java.text.FieldPosition;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * Eine StatusLeiste mit der Anzeige von Meldungen und des Fortschritts 
 * lang laufender Berechnungen.
 */
public class StatusBar extends JPanel implements ActionListener {	

	public static final int STATUS_NORMAL = 0;
	public static final int STATUS_WARNING = 1;
	public static final int STATUS_ERROR = 2;
	/**
	 * Created when the class loads, so the first static call builds the Swing components and the
	 * timer.
	 */
	private final static StatusBar STATUS_BAR = new StatusBar();
	private static boolean myConsoleMode = false;
	protected JLabel myText;
	protected StatusLineModel myLog;
	protected JProgressBar myProgressBar;
	protected JProgressBar myMemLabel;
	protected UpdateTimer myTimer;
	protected DecimalFormat myFormat;
	/**
	 * Indexed by the STATUS_* constants, so their values and this order must match.
	 */
	protected final static Color COLORS[] = { Color.LIGHT_GRAY, Color.RED.brighter(), Color.RED };
	protected Writer myStatusLog;
	
	static public StatusBar getStatusBar() {
		return STATUS_BAR;
	}

	static public void setText(final String value) {
		setText(value, STATUS_NORMAL);
	}
	
	/**
	 * Exceptions raised by the update are reported through FoeErrorHandler instead of reaching the
	 * caller.
	 */
	static protected void setText(final String value, final int status) {
		try {
			STATUS_BAR.setStatusText(value, status);
		} catch (Exception e) {
			FoeErrorHandler.printError(e);
		}
	}

	static public String getText() {
		return STATUS_BAR.getStatusText();
	}

	public StatusBar() {
		
		initView();

		// The history keeps the newest 1000 messages and drops the oldest beyond that.
		myLog = new StatusLineModel(1000);

		myFormat = new DecimalFormat("###");

		myTimer = new UpdateTimer(this, 1000L, true);

		Dimension d = getPreferredSize();
		// A zero preferred width keeps the bar from forcing its container wider, while the
		// preferred height stays.
		d.width = 0;
		setPreferredSize(d);
	}

	protected void initView() {
		// This is a global UIManager setting, so it affects every progress bar created after it.
		UIManager.put("ProgressBar.selectionForeground", Color.BLACK);

		JPanel barpanel = new JPanel(new PercentLayout());

		setLayout(new BorderLayout());
		add(barpanel, BorderLayout.CENTER);
		add(new Resizer(), BorderLayout.EAST);

		myText = new JLabel();
		// Opaque, so that the status colour is painted behind the text.
		myText.setOpaque(true);
		myMemLabel = new JProgressBar();

		myProgressBar = new JProgressBar();
		myProgressBar.setStringPainted(true);

		myText.setBorder(new EmptyBorder(0, 0, 0, 10));

		barpanel.add(myText, new Double(60.));
		barpanel.add(myProgressBar, new Double(30.));
		barpanel.add(myMemLabel, new Double(10.));

		barpanel.setBorder(new EtchedBorder(EtchedBorder.RAISED));

		myMemLabel.setStringPainted(true);
		myMemLabel.setForeground(Color.GREEN);
		myMemLabel.setFont(myMemLabel.getFont().deriveFont(Font.PLAIN));

		myProgressBar.setBorder(new EtchedBorder(EtchedBorder.RAISED));
		
		myMemLabel.setBorder(new EtchedBorder(EtchedBorder.RAISED));
		
		// This replaces the border set a few lines above.
		myText.setBorder( new CompoundBorder( 
			new EtchedBorder( EtchedBorder.RAISED ),
			new EmptyBorder( 0, 10, 0, 10 )
		) );
		
		myText.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				
				if (e == null) {
					return;
				}
				
				if (e.getClickCount() != 2) {
					return;
				}

				JList list = new JList<>(myLog);
				list.setAutoscrolls(true);
				list.setCellRenderer(new StatusLineRenderer());

				// Selects the newest entry; on an empty history the index is -1, so nothing is
				// scrolled.
				int selIndex = myLog.getSize() - 1;
				list.setSelectedIndex(selIndex);

				JScrollPane pane = new JScrollPane(list);
				
				if (selIndex > -1) {
					list.scrollRectToVisible(list.getCellBounds(selIndex, selIndex));
				}
				
				JOptionPane.showMessageDialog(SwingUtilities.getRoot(myText), pane, "Status", JOptionPane.PLAIN_MESSAGE);
			}
		});
	}

	public void setStatusText(final String value, final int status) {
		
		// In console mode the label, the colour and the history are all left untouched.
		if (isConsoleMode()) {
			System.out.println(value);
			return;
		}

		myText.setText(value);

		setStatus(status);

		// A null or empty text still clears the label and sets the colour, but it is not added to
		// the history.
		if ((value == null) || value.length() == 0) {
			return;
		}

		myLog.addElement(new StatusLine(status, value));
	}

	public void setStatusText(final String value) {
		setStatusText(value, STATUS_NORMAL);
	}
	
	public void setStatus(final int status) {
		// Any value other than warning or error falls back to the normal colour.
		switch (status) {
		case STATUS_WARNING:
			myText.setBackground(COLORS[STATUS_WARNING]);
			break;
		case STATUS_ERROR:
			myText.setBackground(COLORS[STATUS_ERROR]);
			break;
		default:
			myText.setBackground(COLORS[STATUS_NORMAL]);
			break;
		}
	}
	
	private JProgressBar getJProgressBar() {
		return myProgressBar;
	}

	public String getStatusText() {
		return myText.getText();
	}

	public void actionPerformed(final ActionEvent e) {
		long maxMem = Runtime.getRuntime().maxMemory();
		long freeMem = Runtime.getRuntime().freeMemory();
		long allocatedMem = Runtime.getRuntime().totalMemory() - freeMem;

		// With 300 MB in use and a 4096 MB maximum, the bar reads "300 / 4096 M", because the
		// integer division drops fractions of a megabyte.
		long div = 1024 * 1024;

		StringBuffer buffer = new StringBuffer(40);
		FieldPosition position = new FieldPosition(0);

		myFormat.format(allocatedMem / div, buffer, position);
		buffer.append(" / ");
		myFormat.format(maxMem / div, buffer, position);
		buffer.append(" M");

		myMemLabel.setString(buffer.toString());
		// in megabytes, so heaps above 2 GB do not overflow the int range
		myMemLabel.setMaximum((int) (maxMem / div));
		myMemLabel.setValue((int) (allocatedMem / div));
	}
	
	public void setStatusLog(String statusLog) {
		try {
			myStatusLog = new BufferedWriter(new FileWriter(statusLog));
		} catch (IOException e) {
			e.printStackTrace();
			myStatusLog = null;
		}
	}
	
	public static void paintImmediatly() {
		if (STATUS_BAR != null) {
			STATUS_BAR.paintImmediately(0, 0, STATUS_BAR.getWidth(), STATUS_BAR.getHeight());
		}
	}

	public static void setError(final Throwable value) {
		if (value == null) {
			return;
		}
		
		String message = value.getMessage();
		// For an exception with message "x", the text becomes "x : " followed by the exception's
		// toString.
		message = (message == null) ? "" : message + " : ";
		
		setText(message + value.toString(), STATUS_ERROR);
	}

	public static void setIndeterminate(final boolean value) {
		JProgressBar prgBar = getStatusBar().getJProgressBar();
		// The check-and-set runs under the bar's lock so that calls from several threads do not
		// interleave.
		synchronized (prgBar) {
			if (prgBar.isIndeterminate() != value) {
				prgBar.setIndeterminate(value);
			}
		}
	}

	public static void setMinimum(final int value) {
		JProgressBar prgBar = getStatusBar().getJProgressBar();
		synchronized (prgBar) {
			if (prgBar.getMinimum() != value) {
				prgBar.setMinimum(value);
			}
		}
	}

	public static void setMinimum(final long value) {
		// Values above Integer.MAX_VALUE are clamped to it before narrowing.
		setMinimum((int) Math.min(value, Integer.MAX_VALUE));
	}

	public static void setMaximum(final int value) {
		JProgressBar prgBar = getStatusBar().getJProgressBar();
		synchronized (prgBar) {
			if (prgBar.getMaximum() != value) {
				prgBar.setMaximum(value);
			}
		}
	}

	public static void setMaximum(final long value) {
		setMaximum((int) Math.min(value, Integer.MAX_VALUE));
	}

	public static void setValue(final long value) {
		setValue((int) Math.min(value, Integer.MAX_VALUE));
	}

	public static void setValue(final int value) {
		JProgressBar prgBar = getStatusBar().getJProgressBar();
		synchronized (prgBar) {
			if (isConsoleMode()) {
				int m = prgBar.getMaximum();
				if (m > 0) {
					int v = prgBar.getValue();
					// A dot is printed when the value enters a higher tenth of the maximum: with a
					// maximum of 200, going from 35 to 45 gives 350/200=1 against 450/200=2. A
					// jump over several tenths still prints only one dot.
					if ((v * 10) / m < (value * 10) / m) {
						System.out.print('.');
					}
				}
			}
			if (prgBar.getValue() != value) {
				prgBar.setValue(value);
			}
		}
	}

	public static int getValue() {
		JProgressBar prgBar = getStatusBar().getJProgressBar();
		synchronized (prgBar) {
			return prgBar.getValue();
		}
	}

	/**
	 * Clears the text and sets minimum, value and maximum to zero, in that order, then turns off
	 * the indeterminate mode.
	 */
	static public void setReady() {
		setText("");
		setMinimum(0);
		setValue(0);
		setMaximum(0);
		setIndeterminate(false);
	}

	public String toString() {
		return "StatusBar";
	}

	/**
	 * Grip at the bar's east edge that resizes the top-level component while it is dragged.
	 */
	static class Resizer extends JComponent implements MouseMotionListener, MouseListener {

		protected Point myOldPos;
		protected Component myRoot;
		protected Cursor myOldCursor;

		public Resizer() {
			addMouseListener(this);
			addMouseMotionListener(this);
			setPreferredSize(new Dimension(12, 12));
		}

		public void mouseClicked(final MouseEvent e) {
		}

		public void mouseEntered(final MouseEvent e) {
			myOldCursor = getCursor();
			setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));

			// The root is set on entering and cleared on release, so a second drag needs the
			// pointer to re-enter the grip first.
			myRoot = SwingUtilities.getRoot(e.getComponent());

			setToolTipText(myRoot.getWidth() + " x " + myRoot.getHeight());
		}

		public void mouseExited(final MouseEvent e) {
			setCursor(myOldCursor);
		}

		public void mousePressed(final MouseEvent e) {
			myOldPos = e.getPoint();
		}

		public void mouseReleased(final MouseEvent e) {
			myOldPos = null;
			myRoot = null;
		}

		public void mouseDragged(final MouseEvent e) {
			if (myRoot == null) {
				return;
			}

			// Adds the offsets of the grip and each ancestor below the root, turning the point
			// into root coordinates, so the root's bottom-right corner follows the pointer.
			Point newpos = e.getPoint();
			Component c = this;
			while (c.getParent() != null) {
				newpos.x += c.getX();
				newpos.y += c.getY();
				c = c.getParent();
			}

			myRoot.setSize(newpos.x, newpos.y);

			setToolTipText(myRoot.getWidth() + " x " + myRoot.getHeight());
		}

		public void mouseMoved(final MouseEvent e) {
		}

		protected void paintComponent(final Graphics g) {
			super.paintComponent(g);

			Color c = getBackground().darker();
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(c);
			int max = Math.max(getWidth(), getHeight());
			// Draws diagonals 4 px apart across a square whose side is the larger dimension,
			// forming the grip pattern.
			for (int i = 0; i < max; i += 4) {
				g.drawLine(i, max, max, i);
			}
		}
	}

	protected class StatusLineRenderer extends DefaultListCellRenderer {
		public Component getListCellRendererComponent(final JList list, final Object value, final int index,
				final boolean isSelected, final boolean cellHasFocus) {

			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			// Entries are coloured by their severity, even when selected.
			if (value instanceof StatusLine) {
				StatusLine statusLine = (StatusLine) value;
				switch (statusLine.getStatus()) {
				case STATUS_WARNING:
					setForeground(Color.RED.brighter());
					break;
				case STATUS_ERROR:
					setForeground(Color.RED);
					break;
				default:
					setForeground(Color.GRAY);
					break;
				}
			}

			return this;
		}
	}

	protected class StatusLine {

		protected int myStatus;
		protected String myValue;

		public StatusLine(final int status, final String value) {
			myStatus = status;
			myValue = value;
		}

		public int getStatus() {
			return myStatus;
		}

		/**
		 * The default renderer shows this text for the entry.
		 */
		public String toString() {
			return myValue;
		}
	}

	static public void setError(final String value) {
		setText(value, STATUS_ERROR);
	}

	static public void addValue(final int value) {
		setValue(getValue() + value);
	}

	public static void setConsoleMode(boolean consoleMode) {
		StatusBar.myConsoleMode = consoleMode;
	}

	public static boolean isConsoleMode() {
		return myConsoleMode;
	}
	
	/**
	 * Trims from the front after each add, so at most mySize entries remain, the newest ones.
	 */
	protected class StatusLineModel extends LinkedListModel<Object> {

		protected int mySize;

		public StatusLineModel(int size) {
			mySize = size;
		}

		public void addElement(Object value) {
			super.addElement(value);
			while (size() > mySize) {
				remove(0);
			}
		}
	}
}
