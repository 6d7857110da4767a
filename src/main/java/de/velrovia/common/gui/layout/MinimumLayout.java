package de.velrovia.common.gui.layout;

import java.awt.FlowLayout;

/**
 * Places the components in one row at their own size.
 */
public class MinimumLayout extends FlowLayout {

	private static final long serialVersionUID = 1L;

	public MinimumLayout() {
		super(LEFT);
	}
}
