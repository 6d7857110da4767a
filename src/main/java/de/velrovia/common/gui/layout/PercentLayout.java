package de.velrovia.common.gui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;

import javax.swing.SwingConstants;

public class PercentLayout implements LayoutManager2, SwingConstants {
	/**
	 * Percentages are stored as whole numbers, where 25 means a quarter of the inner size along
	 * the layout direction.
	 */
	protected HashMap<Component, Number> myProperties;

	protected int myDirection;
	protected int myGap;

	/*
	 * Methoden
	 */

	public PercentLayout() {
		this(HORIZONTAL);
	}

	public PercentLayout(int direction) {
		this(direction, 0);
	}

	public PercentLayout(int direction, int gap) {
		myDirection = direction;
		myGap = gap;
		myProperties = new HashMap<Component, Number>();
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.0F;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.0F;
	}

	public void invalidateLayout(Container target) {
		// Nothing to do here...
	}

	/**
	 * Returns the current inner size, not an upper bound. layoutContainer splits this space by the
	 * percentages. It can be negative when the insets exceed the size.
	 */
	public Dimension maximumLayoutSize(Container target) {
		Dimension result = target.getSize();
		Insets insets = target.getInsets();
		result.width -= insets.left + insets.right;
		result.height -= insets.top + insets.bottom;

		return result;
	}

	public void addLayoutComponent(Component comp, Object constraints) {
		// Constraints that are not a Number are ignored, so that component gets 0 percent and zero
		// extent.
		if (!(constraints instanceof Number))
			return;

		myProperties.put(comp, (Number) constraints);
	}

	public void removeLayoutComponent(Component comp) {
		myProperties.remove(comp);
	}

	public void layoutContainer(Container target) {
		// Das Ganze läuft hier in eindimensional, weil sich die zweite
		// Dimension ja bereits aus der Layout-Art ergibt... Diese
		// zweite Dimension wird hier "Size" genannt.
		Component[] comps = target.getComponents();

		if (comps == null || comps.length == 0)
			return;

		int size = comps.length;

		// Must be set to zero by default...
		double[] percents = new double[size];

		for (int currentComp = 0; currentComp < size; currentComp++) {
			Object constraint = myProperties.get(comps[currentComp]);

			if (constraint != null)
				// divided by 100 as percents are assumed to be entered in "whole" numbers
				// eg, 15.8 percent (internally should be 0.158)
				percents[currentComp] = ((Number) constraint).doubleValue() / 100;
		}

		// Now we should have a list of percentages...
		// How to calculate position???
		Dimension size2 = maximumLayoutSize(target);
		Insets insets = target.getInsets();

		if (myDirection == HORIZONTAL) {
			int location = insets.left;
			int maxSize = size2.width;

			for (int currentComp = 0; currentComp < size; currentComp++) {
				// The size is truncated toward zero: 33.3 percent of 333 gives 110. Percentages
				// are not normalised, and gaps are added on top, so shares summing to 100 with a
				// gap run past the far edge by gap * (n - 1).
				int currentSize = (int) (maxSize * percents[currentComp]);
				comps[currentComp].setLocation(location, insets.top);
				comps[currentComp].setSize(currentSize, size2.height);

				location += currentSize + myGap;
			}
		} else {
			int location = insets.top;
			int maxSize = size2.height;

			for (int currentComp = 0; currentComp < size; currentComp++) {
				int currentSize = (int) (maxSize * percents[currentComp]);
				comps[currentComp].setLocation(insets.left, location);
				comps[currentComp].setSize(size2.width, currentSize);

				location += currentSize + myGap;
			}
		}
	}

	/**
	 * Adding by name stores no percentage, so the component ends up with zero extent.
	 */
	public void addLayoutComponent(String name, Component comp) {
	}

	/**
	 * The percentages are ignored here. This is the sum of the minimum sizes along the direction
	 * plus the gaps, and the largest minimum across it.
	 */
	public Dimension minimumLayoutSize(Container target) {
		Dimension result = new Dimension(0, 0);
		Component[] comps = target.getComponents();

		if (comps == null || comps.length == 0)
			return result;

		int size = comps.length;

		if (myDirection == HORIZONTAL) {
			for (int currentComp = 0; currentComp < size; currentComp++) {
				Dimension minSize = comps[currentComp].getMinimumSize();

				result.width += minSize.width;
				result.height = Math.max(result.height, minSize.height);
			}

			// Don't forget to add up the gaps...
			result.width += myGap * (size - 1);
		} else {
			for (int currentComp = 0; currentComp < size; currentComp++) {
				Dimension minSize = comps[currentComp].getMinimumSize();

				result.width = Math.max(result.width, minSize.width);
				result.height += minSize.height;
			}

			// Don't forget to add up the gaps...
			result.height += myGap * (size - 1);
		}

		// Now, we'll have to set the insets...
		Insets insets = target.getInsets();
		result.width += insets.left + insets.right;
		result.height += insets.top + insets.bottom;

		return result;
	}

	public Dimension preferredLayoutSize(Container target) {
		Dimension result = new Dimension(0, 0);
		Component[] comps = target.getComponents();

		if (comps == null || comps.length == 0)
			return result;

		int size = comps.length;

		// Seltsamerweise schreibt mir diese Zeilen meist ein größeres Fenster...
		// Obwohl das eigentlich nicht sein sollte...
		if (myDirection == HORIZONTAL) {
			// The width is chosen so that every component's share covers its preferred width: 100
			// px preferred at 25 percent needs 400.
			for (int currentComp = 0; currentComp < size; currentComp++) {
				double percent = getPercents(comps[currentComp]);
				Dimension prefSize = comps[currentComp].getPreferredSize();

				// A component without a share gets no width, so it asks for none.
				if (percent > 0)
					result.width = Math.max(result.width, (int) (prefSize.width / percent));
				result.height = Math.max(result.height, prefSize.height);
			}

			// Don't forget to add up the gaps...
			result.width += myGap * (size - 1);
		} else {
			for (int currentComp = 0; currentComp < size; currentComp++) {
				double percent = getPercents(comps[currentComp]);
				Dimension prefSize = comps[currentComp].getPreferredSize();

				result.width = Math.max(result.width, prefSize.width);
				if (percent > 0)
					result.height = Math.max(result.height, (int) (prefSize.height / percent));
			}

			// Don't forget to add up the gaps...
			result.height += myGap * (size - 1);
		}

		// Now, we'll have to set the insets...
		Insets insets = target.getInsets();
		result.width += insets.left + insets.right;
		result.height += insets.top + insets.bottom;

		return result;
	}

	/**
	 * Converts the stored whole-number percentage to a fraction, for example 15.8 to 0.158.
	 */
	protected double getPercents(Component comp) {
		Object result = myProperties.get(comp);

		if (result == null) { // Return 0.0 by default!
			return 0.0;
		} else { // result should be a Number
			return ((Number) result).doubleValue() / 100;
		}
	}
}
