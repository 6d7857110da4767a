package de.velrovia.common.basic.program.view;

import de.velrovia.common.basic.config.XmlConfig;
import de.velrovia.common.basic.program.Exitable;
import de.velrovia.common.gui.StatusBar;
import de.velrovia.common.util.FoeErrorHandler;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Collection;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

/**
 * 
 * Basis-Klasse für Haupt-Fenster eines Programms.
 * 
 */
public abstract class AbstractProgramView implements ProgramView, WindowListener, ComponentListener {

	/**
	 * Konstante, die angibt, an welcher Pfad-Stelle die Angaben des Hauptfensters
	 * innerhalb des {@link XmlConfig} abgespeichert werden.
	 */
	protected static final String SAVE_POSITION = "/view";
	
	/**
	 * Konstante, die angibt, an welcher Pfad-Stelle die Bounds innerhalb des {@link XmlConfig}
	 * abgespeichert werden.
	 */
	protected static final String BOUNDS = "/bounds";
	
	/**
	 * Konstante, die angibt, an welcher Pfad-Stelle der Fenster-Status innerhalb des {@link XmlConfig}
	 * abgespeichert werden.
	 */
	protected static final String STATE = "/state";
	
	/**
	 * Konstante, die angibt, an welcher Pfad-Stelle, ob das Fenster geöffnet oder geschlossen 
	 * innerhalb des {@link XmlConfig} abgespeichert wird.
	 */
	protected static final String  CLOSED = "/closed";
	
	/**
	 * Referenz auf das Hauptprogramm.
	 */
	protected Exitable myProgram;
	
	/**
	 * Referenz auf die View des Hauptfensters, das hier implementiert wird.
	 */
	protected JFrame myView;
	
	/**
	 * Referenz auf ein {@link XmlConfig}, das die Position des Fensters verwaltet.
	 */
	protected XmlConfig myConfig;

	/**
	 * Erzeugt ein Hauptfenster.
	 * Bei einer übergebenen <code>null</code> wird kein Icon dargestellt.
	 * 
	 * @param program Referenz auf das Hauptprogramm
	 * @param title Titel für das Fenster
	 * @param icon Referenz auf ein Icon, das links oben dargestellt wird
	 * @param config Konfiguration, in der die Fensterposition gespeichert wird
	 */
	public AbstractProgramView(Exitable program, String title, Image icon, XmlConfig config) {
		myProgram = program;
		myConfig = config;
		initView(title, icon);
	}
	
	/**
	 * Runs from the constructor. An override therefore runs before the subclass's field
	 * initializers, so it must not depend on them.
	 */
	protected void initView(String title, Image icon) {
		myView = new JFrame(title == null ? "" : title);
		// Closing goes through windowClosing and then program.exit(), so the program decides
		// whether to quit.
		myView.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		if (icon != null) {
			myView.setIconImage(icon);
		}
		myView.getContentPane().add(StatusBar.getStatusBar(), BorderLayout.SOUTH);	
		// Error dialogs are parented to this frame.
		FoeErrorHandler.setParent(myView);
	}
	
	/**
	 * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent)
	 */
	public void windowClosed(WindowEvent arg0) {
	}

	/**
	 * @see java.awt.event.WindowListener#windowActivated(java.awt.event.WindowEvent)
	 */
	public void windowActivated(WindowEvent arg0) {
	}

	/**
	 * @see java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent)
	 */
	public void windowOpened(WindowEvent arg0) {
	}

	/**
	 * @see java.awt.event.WindowListener#windowIconified(java.awt.event.WindowEvent)
	 */
	public void windowIconified(WindowEvent arg0) {
	}

	/**
	 * @see java.awt.event.WindowListener#windowDeiconified(java.awt.event.WindowEvent)
	 */
	public void windowDeiconified(WindowEvent arg0) {
	}

	/**
	 * @see java.awt.event.WindowListener#windowDeactivated(java.awt.event.WindowEvent)
	 */
	public void windowDeactivated(WindowEvent arg0) {
	}

	/**
	 * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
	 */
	public void windowClosing(WindowEvent arg0) {
		if (arg0.getSource() == getView()) {
			myProgram.exit();
		}
	}

	/**
	 * Stellt das Fenster mit allen enthaltenen Grafik-Objekten dar.
	 */
	public void show() {
		// Listeners are attached only here, so moves and resizes before show() are not saved.
		// Restoring the bounds fires componentMoved and componentResized, which write the same
		// values back.
		myView.addWindowListener(this);
		myView.addComponentListener(this);
		if (myConfig != null) {
			Rectangle bounds = getBounds(null);
			// With no config, or no valid saved bounds, the window keeps whatever size it had
			// before.
			if (bounds == null) {              // wurde noch keine Position gespeichert
				getView().pack();              // setze Position
			} else {                           // ansonsten
				int state = getState(null);    // ermittle Fenster-Status
				getView().setBounds(bounds);   // und setze diesen
				// The saved state is an extended-state value; 0 means a normal, non-maximized
				// window.
				getView().setExtendedState(state);
			}
		}		
		myView.setVisible(true);
	}

	/**
	 * Setzt das Menu, das für das Fenster verwendet wird.
	 *  
	 * @param menu Referenz auf das Menu
	 */
	public void setMenuBar(JMenuBar menu) {
		myView.setJMenuBar(menu);
	}
	
	/**
	 * Liefert die Grafik-Komponente, die das Fenster implementiert.
	 * 
	 * @return {@link JFrame}
	 */
	public JFrame getView() {
		return myView;
	}

	protected void setToConfig(ActiveView view, Rectangle bounds, int state, boolean closed) {
		if (myConfig == null) {
			return;
		}
		// Stored as "x,y,w,h". For example, Rectangle(10, 20, 800, 600) becomes "10,20,800,600".
		// Null bounds are stored as null.
		String data = bounds == null ? null : 
			new StringBuilder(50).append(bounds.x).append(',').append(bounds.y).append(',').
				append(bounds.width).append(',').append(bounds.height).toString();
		// The main window uses "/view/bounds", "/view/state" and "/view/closed". A view with ID
		// "a" uses "/view/a/bounds" and so on.
		String path = SAVE_POSITION;
		if (view != null) {
			path += "/" + view.getID();
		}
		myConfig.set(path + BOUNDS, data);
		myConfig.set(path + STATE, new Integer(state));
		myConfig.set(path + CLOSED, Boolean.valueOf(closed));		
	}
	
	protected boolean getClosed(ActiveView view) {
		if (myConfig == null) {
			return false;
		}
		String path = SAVE_POSITION;
		if (view != null) {
			path += "/" + view.getID();
		}	
		// The cast expects the Boolean written by setToConfig. A missing entry yields FALSE.
		return (Boolean)myConfig.get(path +  CLOSED, Boolean.FALSE);
	}

	protected int getState(ActiveView view) {
		if (myConfig == null) {
			return 0;
		}
		String path = SAVE_POSITION;
		if (view != null) {
			path += "/" + view.getID();
		}	
		// A missing entry yields 0, the normal window state.
		return (Integer)myConfig.get(path + STATE, new Integer(0));
	}

	protected Rectangle getBounds(ActiveView view) {
		if (myConfig == null) {
			return null;
		}
		String path = SAVE_POSITION;
		if (view != null) {
			path += "/" + view.getID();
		}	
		String data = (String)myConfig.get(path + BOUNDS);
		if (data == null) {
			return null;
		}
		// Fewer than four parts, or a non-number, throws and is caught, giving null, which makes
		// show() pack the window. Parts after the fourth are ignored.
		String[] list = data.split(",");
		try {
			int x = Integer.parseInt(list[0]);
			int y = Integer.parseInt(list[1]);
			int w = Integer.parseInt(list[2]);
			int h = Integer.parseInt(list[3]);
			return new Rectangle(x, y, w, h);
		} catch (Exception e) {
			return null;
		}
	}
	
	protected void setToConfig() {
		if (getView() == null) {
			return;
		}
		// The window counts as closed when it is not visible, so componentHidden records closed =
		// true.
		setToConfig(null, getView().getBounds(), getView().getExtendedState(), ! getView().isVisible());
	}

	/**
	 * @see java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent)
	 */
	public void componentHidden(ComponentEvent arg0) {
		// Ignores events from any component other than this frame.
		if ((arg0 == null) || ! (arg0.getSource() == getView())) {
			return;
		}
		setToConfig();
	}

	/**
	 * @see java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent)
	 */
	public void componentMoved(ComponentEvent arg0) {
		if ((arg0 == null) || ! (arg0.getSource() == getView())) {
			return;
		}
		setToConfig();
	}

	/**
	 * @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)
	 */
	public void componentResized(ComponentEvent arg0) {
		if ((arg0 == null) || ! (arg0.getSource() == getView())) {
			return;
		}
		setToConfig();
	}

	/**
	 * @see java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent)
	 */
	public void componentShown(ComponentEvent arg0) {
		if ((arg0 == null) || ! (arg0.getSource() == getView())) {
			return;
		}
		setToConfig();
	}
	
	/**
	 * Entfernt alle {@link ActiveView}s, die enthalten sind.
	 * 
	 */
	public void removeAll() {
		Collection<ActiveView> list = getActiveViews();
		// Loops over a copy, so changes removeView makes to the live collection do not disturb the
		// iteration.
		ActiveView[] views = list.toArray(new ActiveView[list.size()]);
		for (ActiveView view: views) {
			removeView(view);
		}
	}
}
