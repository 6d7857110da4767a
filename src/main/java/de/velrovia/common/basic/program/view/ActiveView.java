package de.velrovia.common.basic.program.view;

import javax.swing.JComponent;

/**
 * 
 * Eine Grafik-Oberfläche, die aktiviert und deaktiviert werden kann.
 * 
 */

public interface ActiveView {
	
	/**
	 * Aktiviert diese Grafik-Oberfläche
	 * 
	 * @param active <code>true</code> zum Aktivieren
	 */
	public void activate(boolean active);
	
	/**
	 * Liefert die Grafik-Komponente dieser Oberfläche
	 * 
	 * @return {@link JComponent}
	 */
	public JComponent getView();

	/**
	 * Aktualisiert die Grafik-Oberfläche
	 * 
	 */
	public void updateView();

	/**
	 * Setzt den Cursor in der Form, wenn aktiv, so das der Benutzer weis,
	 * dass das Programm gerade beschäftigt ist (WAIT_CURSOR).
	 * 
	 * @param active <code>true</code> schaltet WAIT_CURSOR ein
	 */
	public void setCursor(boolean active);
	
	/**
	 * Liefert einen Wahrheitswert, ob die Oberfläche aktiv ist.
	 * 
	 * @return <code>true</code> aktiv
	 */
	public boolean isActive();
	
	/**
	 * Liefert die interne ID dieser Oberfläche.
	 * 
	 * @return Interne ID
	 */
	public String getID();
}
