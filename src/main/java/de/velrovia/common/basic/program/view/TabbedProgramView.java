package de.velrovia.common.basic.program.view;

import de.velrovia.common.basic.config.XmlConfig;
import de.velrovia.common.basic.program.Exitable;
import de.velrovia.common.util.FoeErrorHandler;

import java.awt.BorderLayout;
import java.awt.Image;
import java.util.Collection;

/**
 * 
 * Grafik-Objekt fuer ein Fenster mit Reitern.
 * 
 */
public class TabbedProgramView extends AbstractProgramView {
	
	/**
	 * Referenz auf die Komponente mit allen Reitern.
	 */
	protected ActiveTabView myTabView;
	
	/**
	 * Erzeugt ein Hauptfenster.
	 * Bei einer übergebenen <code>null</code> wird kein Icon dargestellt.
	 * 
	 * @param program Referenz auf das Hauptprogramm
	 * @param title Titel für das Fenster
	 * @param icon Referenz auf ein Icon, das links oben dargestellt wird
	 * @param config Konfiguration, in der die Fensterposition gespeichert wird
	 */
	public TabbedProgramView(Exitable program, String title, Image icon, XmlConfig config) {
		super(program, title, icon, config);
	}
	
	/**
	 * Without a config, the window position is neither restored nor saved.
	 */
	public TabbedProgramView(Exitable program, String title, Image icon) {
		this(program, title, icon, null);
	}
	
	/**
	 * Initialisiert die Grafik-Objekete des Hauptfenster
	 */
	protected void initView(String title, Image icon) {
		// Called from the base constructor, so myTabView must not get a field initializer, or it
		// would overwrite this instance afterwards.
		super.initView(title, icon);
		myTabView = new ActiveTabView();
		myView.getContentPane().add(myTabView.getView(), BorderLayout.CENTER);
		FoeErrorHandler.setParent(getView());
	}

	/**
	 * 
	 * @see de.velrovia.common.basic.program.view.ProgramView#addView(java.lang.String, de.velrovia.common.basic.program.view.ActiveView)
	 */
	public void addView(String name, ActiveView view) {
		myTabView.addTab(name, view);
	}

	public ActiveView getActiveView() {
		return myTabView.getActiveView();
	}

	public void setActiveView(ActiveView view) {
		myTabView.setActiveView(view);
	}

	public void setEnabled(boolean enabled) {
		myTabView.setEnabled(enabled);
	}
	
	/**
	 * The wait used between deactivating the old tab and activating the new one.
	 */
	public int getDelay() {
		return myTabView.getDelay();
	}

	public void setDelay(int delay) {
		myTabView.setDelay(delay);
	}

	public Collection<ActiveView> getAllTabs() {
		return myTabView.getAllTabs();
	}

	/**
	 * Blocks until the current tab-switch handler has finished, or returns at once if none is
	 * running.
	 */
	public void join() {
		myTabView.join();
	}

	public Collection<ActiveView> getActiveViews() {
		return myTabView.getActiveViews();
	}

	/**
	 * Removes only the tab from the pane.
	 */
	public void removeView(ActiveView activeView) {
		myTabView.removeTab(activeView);
	}
}
