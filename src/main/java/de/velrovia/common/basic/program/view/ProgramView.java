package de.velrovia.common.basic.program.view;

import java.util.Collection;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

/**
 * Darstellungs-Komponente für ein Programm
 * 
 */
public interface ProgramView {
	
	/**
	 * Liefert die Komponente, die das Hauptfenster vertritt
	 * 
	 * @return Referenz auf die View des Hauptfensters
	 */
	public JFrame getView();
	
	/**
	 * Fügt der View eine neue Oberfläche hinzu
	 * 
	 * @param name Name, den die Oberflaeche erhält
	 * @param view Oberläche, die dem Programm hinzugefügt wird
	 */
	public void addView(String name, ActiveView view);
	
	/**
	 * Setzt die View, die für das Menü verwendet wird
	 * 
	 * @param menu Menüleiste des Fensters
	 */
	public void setMenuBar(JMenuBar menu);
	
	/**
	 * Liefert die aktive View
	 * 
	 * @return aktive View
	 */
	public ActiveView getActiveView();
	
	/**
	 * Setzt die View, die als aktiv dargestellt wurde
	 * 
	 * @param view View, die dargestellt werden soll
	 */
	public void setActiveView(ActiveView view);
	
	/**
	 * Stellt die Erscheinungsform der View dar
	 * 
	 */
	public void show();

	/**
	 * Enables or disables all contained views.
	 */
	public void setEnabled(boolean b);
	
	/**
	 * Returns the views added with addView. TabbedProgramView returns the live list rather than a
	 * copy.
	 */
	public Collection<ActiveView> getActiveViews();
	
	/**
	 * Removes a view that was added with addView.
	 */
	public void removeView(ActiveView activeView);

	/**
	 * Removes every contained view.
	 */
	public void removeAll();
}
