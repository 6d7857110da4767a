package de.velrovia.common.gui;

import java.awt.event.MouseEvent;

import javax.swing.JMenu;

/**
 * Helpers for mouse clicks.
 */
public class MouseClick {

	private MouseClick() {
	}

	/**
	 * Shows the menu's items as a popup at the mouse position.
	 */
	public static void showPopup(MouseEvent e, JMenu menu) {
		menu.getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
	}
}
