package de.velrovia.common.basic.program.view;

import de.velrovia.common.util.FoeErrorHandler;
import de.velrovia.common.util.Utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import log.Log;

/**
 * 
 * Grafik-Oberfläche für mehrere Reiter und deren Inhalt.
 * 
 */
public class ActiveTabView extends AbstractActiveView {

	/**
	 * Grafik-Objekt, das die Reiter anzeigt
	 */
	protected JTabbedPane myTabPane;
	
	/**
	 * Liste aller enthaltenen Oberflächen
	 */
	protected ArrayList<ActiveView> myTabs;
	
	/**
	 * Letzter Reiter, worauf die Maus klickte
	 */
	protected ActiveView myLastTab;

	/**
	 * Text, das dem ersten Reiter zugeordnet ist
	 */
	protected String myFirstTabText;
	
	/**
	 * Wartezeit, ehe die Events des Reiterwechsels geschickt werden
	 */
	protected int myDelay;
	
	/**
	 * Darsteller-Objekt, das nach einem Klick auf das Reiterfeld gestartet wird
	 */
	protected Run myRun = new Run();
	
	/**
	 * Event-Erzeuger
	 */
	protected Thread myThread;
	
	/**
	 * Erzeugt einen Container für die Reiterdarstellung
	 */
	public ActiveTabView() {
		// A single view is shown directly in the panel. The tab pane appears only once a second
		// view is added.
		myTabs = new ArrayList<ActiveView>();
		initView();
	}
	
	@Override
	protected void initView() {
		myTabPane = new JTabbedPane();
		myTabPane.addChangeListener(this);
		myView = new JPanel(new BorderLayout());
	}

	/**
	 * Fügt einen einen neuen Reiter den Container hinzu, der 
	 * das Grafik-Objekt <code>activeView</code> enthält. Diese
	 * Grafik-Objekt, darf keine Reiteranordnung enthalten.
	 * 
	 * @param tabName Name des Reiters
	 * @param activeView darzustellendes Grafik-Objekt
	 */
	public void addTab(String tabName, ActiveView activeView) {
		if (activeView == null) {
			return;
		}
		// Suppresses the change events that adding and selecting tabs fire while the layout is
		// rebuilt.
		myIgnoreEvent = true;
		myTabs.add(activeView);
		switch (myTabs.size()) {
			case 1:
				// The first view has no tab yet. Its name is kept so it can label the tab created
				// on the second add.
				myView.add(activeView.getView(), BorderLayout.CENTER);
				myFirstTabText = tabName;
				myLastTab = activeView;
				break;
			case 2:
				// Falls through on purpose. The first view moves into the tab pane, and adding the
				// pane at CENTER replaces it in the panel.
				myTabPane.addTab(myFirstTabText, myTabs.get(0).getView());
			default:
				myView.add(myTabPane, BorderLayout.CENTER);
				myTabPane.addTab(tabName, activeView.getView());
				// myLastTab follows whichever tab the pane reports as selected after the add.
				Component view = myTabPane.getSelectedComponent();
				for (int j=0; j<myTabs.size(); j++) {
					ActiveView active = myTabs.get(j);
					if (active.getView() == view) {
						myLastTab = active;
						break;
					}
				}
				break;
		}
		myIgnoreEvent = false;
	}
	
	/**
	 * Liefer die aktuelle View des aktiven Tabes
	 * 
	 * @return aktuelle View
	 */
	public ActiveView getActiveView() {
		return myLastTab;
	}
	
	/**
	 * Setzt den Reiter verursacht die Darstellung
	 * des Reiters, in dem <code>view</code> eingeordnet ist
	 * 
	 * @param view Referenz auf eine Grafikobjekt innerhalb dieses ActiveTabView
	 * 
	 */
	public void setActiveView(ActiveView view) {
		if (myTabs.contains(view)) {
			// With a single view there is no tab pane to switch, so nothing happens.
			if (myTabs.size() > 1 ) {
				myTabPane.setSelectedComponent(view.getView());
				if (! view.isActive()) {
					// Runs the tab-switch handling only if the view is not already active.
					action(myTabPane);
				}
			}
		} else {
			// The view sits inside a nested ActiveTabView: select the enclosing tab and recurse
			// into it.
			for (ActiveView tab: myTabs) {
				if (! (tab instanceof ActiveTabView)) {
					continue;
				}
				if (! ((ActiveTabView)tab).contains(view)) {
					continue;
				}
				// As above, a single view has no tab pane to switch.
				if (myTabs.size() > 1) {
					myTabPane.setSelectedComponent(tab.getView());
				}
				((ActiveTabView)tab).setActiveView(view);
				if (! tab.isActive()) {
					tab.activate(true);
				}
			}
		}
	}
	
	/**
	 * Löst ein Event aus, dass ein anderer Reiter aktiv wurde.
	 * 
	 * @see de.velrovia.common.basic.program.view.AbstractActiveView#action(java.lang.Object)
	 */
	protected void action(Object source) {
		super.action(source);
		if (myIgnoreEvent) {
			return;
		}
		if (source == myTabPane) {
			(new Thread("ActiveTabView.action") {
				public void run() {
					try {
						// The tab pane is disabled so no further clicks arrive while a switch is
						// pending.
						myTabPane.setEnabled(false);
						while ((myThread != null) && myThread.isAlive()) {
							Utils.sleep(10);
						}          // warte, bis der alte EventHandler gelaufen ist
						myThread = new Thread(myRun, "ActiveTabView.action");
						myThread.start();                     // Starte einen neuen
					} catch (Throwable e) {                   // bei einem Fehler
						FoeErrorHandler.showError(e);         // zeige den Fehler an
					}
				}
			}).start();
		}
	}

	/**
	 * Leitet die Aktivierung an das Grafik-Obeject des aktuellen Reiters bzw. ("mittels Rekursion") 
	 * bis zum Ende weiter, falls mehre ActiveTabView's ineinander
	 * 
	 * @see de.velrovia.common.basic.program.view.AbstractActiveView#activate(boolean)
	 */
	public void activate(boolean active) {
		// Passes the state down to the current tab, recursing through nested tab views.
		super.activate(active);
		if (myLastTab != null) {
			myLastTab.activate(active);
		}
	}

	/**
	 * 
	 * Sucht mittels <code>equals</code>, ob sich <code>view</code> hinter einer Oberflaeche in den Reiter befindet
	 * 
	 * @param view zu suchendes Grafik-Objekt
	 * @return Ergebnis der Suche
	 */
	public boolean contains(ActiveView view) {
		for (ActiveView tab: myTabs) {
			// Compares with equals, then searches nested tab views.
			if (tab.equals(view)) {
				return true;
			}
			if (! (tab instanceof ActiveTabView)) {
				continue;
			}
			if (((ActiveTabView)tab).contains(view)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Deaktiviert oder aktiviert die Reiter (je nach Parameter enable)
	 * 
	 * @param enable zu setzende Zustand der Reiter
	 */
	public void setEnabled(boolean enable) {
		myTabPane.setEnabled(enable);
		for (ActiveView tab: myTabs) {
			if (tab instanceof ActiveTabView) {
				((ActiveTabView)tab).setEnabled(enable);
			} else if (tab instanceof AbstractActiveView) {
				((AbstractActiveView)tab).setEnabled(enable);
			}
		}
	}
	
	/**
	 * Liefert die Wartezeit für den Aufruf.
	 * 
	 * @return Wartezeit
	 */
	public int getDelay () {
		return myDelay; 
	}
	
	/**
	 * Setzt eine Wartezeit, die verwendet wird, ehe das Events geschickt wird
	 * 
	 * @param delay neue Wartezeit
	 */
	public void setDelay(int delay) {
		myDelay = delay;
	}
	
	/**
	 * Liefert die Liste der enthaltenen Reiter bzw. Oberflächen der Reiter
	 * 
	 * @return Liste der Oberflächen, die enthalten sind
	 */
	public Collection<ActiveView> getAllTabs() {
		// Returns a copy, so callers cannot change the tab list.
		return new ArrayList<ActiveView>(myTabs);
	}

	/**
	 * Wartet, bis der Event-Thread beendet wurde
	 */
	public void join() {
		if ((myThread != null) && myThread.isAlive()) {
			try {
				myThread.join();
			} catch (InterruptedException e) {
			}
		}
	}

	public Collection<ActiveView> getActiveViews() {
		// Returns the live list, not a copy.
		return myTabs;
	}

	public void removeTab(ActiveView activeView) {
		// A view that has no tab, such as the only view before the pane exists, gives -1 and
		// nothing is removed.
		int index = myTabPane.indexOfComponent(activeView.getView());
		if (index < 0) {
			return;
		}
		myTabPane.removeTabAt(index);
		myTabs.remove(activeView);
	}
	
	protected class Run implements Runnable {
		public void run() {
			try {
				setCursor(true);
				myTabPane.setEnabled(false);
				try {
					Component view = myTabPane.getSelectedComponent();
					if (view != null) {
						Log.info("changing to tab " + myTabPane.getTitleAt(myTabPane.getSelectedIndex()));
						for (ActiveView active: myTabs) {
							if (view == active.getView()) {
								// The old tab is deactivated before the new one is activated, with
								// myDelay passed to Utils.sleep after each step. The default delay
								// is 0.
								if (myLastTab!= null) {
									myLastTab.activate(false);
								}
								myLastTab = active;
								Utils.sleep(getDelay());
								myLastTab.activate(true);
								Utils.sleep(getDelay());
								break;
							}
						}
					}
				} catch (Throwable b) {
					FoeErrorHandler.showError(b);
				}
				// Runs even after an error in the switch, because the inner catch handles it
				// first, so the tabs are enabled again.
				myTabPane.setEnabled(true);
				setCursor(false);
			} catch (Throwable e) {
				FoeErrorHandler.showError(e);
			}
		}    		
	}
}
