package de.velrovia.common.gui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

/**
 * Lays the components out left to right in one row, each filling the inner height. Widths come
 * from a ColLayout on the grandparent when there is one.
 */
public class RowLayout implements LayoutManager {
	protected int myGap;

	/*
	 * Methoden
	 */

	public RowLayout() {
	}

	public RowLayout(int gap) {
		setGap(gap);
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension minimumLayoutSize(Container target) {
		return getLayoutSize(target, false);
	}

	public Dimension preferredLayoutSize(Container target) {
		return getLayoutSize(target, true);
	}

	/**
	 * There is one entry per component index. Null and hidden components get 0.
	 */
	public int[] getWidths(Container panel, boolean preferred) {
		int cc = panel.getComponentCount();
		int[] widths = new int[cc];

		Component comp;
		for (int i = 0; i < cc; i++) {
			comp = panel.getComponent(i);
			if (comp == null || !comp.isVisible())
				continue;

			widths[i] = getSize(comp, preferred).width;
		}

		return widths;
	}

	/**
	 * Merges the row heights of child containers laid out by ColLayout. Each index gets the
	 * maximum over all such children. Other children contribute nothing, and with none the array
	 * is empty.
	 */
	public int[] getHeights(Container panel, boolean preferred) {
		int cc = panel.getComponentCount();
		int[][] heights = new int[cc][];
		int totalHeights = 0;

		Component comp;
		for (int i = 0; i < cc; i++) {
			comp = panel.getComponent(i);
			// Well, if there's no component, there's really nothing to do here...
			if (comp == null || !comp.isVisible() || !(comp instanceof Container))
				continue;

			LayoutManager mgr = ((Container) comp).getLayout();

			// Well, if the component is not a ColLayout, there's probably
			// no altered sizes, so better skip that one, the rest will most
			// likely take care of itself!
			if (!(mgr instanceof ColLayout))
				continue;

			heights[i] = ((ColLayout) mgr).getHeights((Container) comp, preferred);
			if (heights[i] != null)
				totalHeights = Math.max(totalHeights, heights[i].length);
		}

		int[] result = new int[totalHeights];
		for (int i = 0; i < heights.length; i++) {
			if (heights[i] != null)
				for (int j = 0; j < heights[i].length; j++)
					result[j] = Math.max(result[j], heights[i][j]);
		}

		return result;
	}

	/**
	 * Null and hidden components count as 0x0, so they take no space.
	 */
	protected Dimension getSize(Component comp, boolean preferred) {
		if (comp == null || !comp.isVisible())
			return new Dimension();

		if (preferred)
			return comp.getPreferredSize();
		else
			return comp.getMinimumSize();
	}

	protected Dimension getLayoutSize(Container parent, boolean preferred) {
		Dimension result = new Dimension();
		Container grandMom = parent.getParent();
		LayoutManager mgr = (grandMom == null ? null : grandMom.getLayout());

		// Well, if the parent of the parent is a dynamic grid, that one will be in
		// charge...
		if (mgr != null && mgr instanceof ColLayout) {
			// Component i of this row uses widths[i] of the grandparent's ColLayout, so that array
			// needs an entry for every component here.
			int[] widths = ((ColLayout) mgr).getWidths(grandMom, preferred);

			for (int i = 0; i < parent.getComponentCount(); i++) {
				Dimension d = getSize(parent.getComponent(i), preferred);
				result.width += widths[i]; // This probably could use some more thought in cases when there are mixed alignments!!
				// A gap is added only before a non-zero width after the first one: 40, 0, 60 with
				// gap 4 give 104.
				if (i > 0 && widths[i] > 0)
					result.width += getGap();
				result.height = Math.max(result.height, d.height);
			}
		} else {
			for (int i = 0; i < parent.getComponentCount(); i++) {
				Dimension d = getSize(parent.getComponent(i), preferred);
				result.width += d.width;
				if (i > 0 && d.width > 0)
					result.width += getGap();
				result.height = Math.max(result.height, d.height);
			}
		}

		Insets insets = parent.getInsets();
		result.width += insets.left + insets.right;
		result.height += insets.top + insets.bottom;

		return result;
	}

	protected Rectangle getInnerRect(Container parent) {
		Dimension size = parent.getSize();

		Insets insets = parent.getInsets();
		size.width = size.width - (insets.left + insets.right);
		size.height = size.height - (insets.top + insets.bottom);

		return new Rectangle(insets.left, insets.top, size.width, size.height);
	}

	public void layoutContainer(Container target) {
		Rectangle rect = getInnerRect(target);
		int[] widths = null;
		// Placement always uses preferred widths. Minimum sizes never affect it.
		boolean preferredRules = true;
		Container grandMom = target.getParent();
		LayoutManager mgr = (grandMom == null ? null : grandMom.getLayout());
		int cc = target.getComponentCount();

		// Well, if the parent of the parent is a dynamic grid, that one will be in
		// charge...
		if (mgr != null && mgr instanceof ColLayout)
			widths = ((ColLayout) mgr).getWidths(grandMom, preferredRules);
		else
			widths = getWidths(target, preferredRules);

		Component comp;
		int x = rect.x;
		int y = rect.y;
		int width = 0;
		int height = rect.height;

		for (int i = 0; i < cc; i++) {
			// A missing width entry is treated as 0.
			width = (widths.length > i ? widths[i] : 0);
			comp = target.getComponent(i);
			if (comp == null)
				continue;

			comp.setBounds(x, y, width, height);
			if (comp instanceof Container) {
				// We also need to call doLayout as setBounds do NOT do that for some
				// reason...
				((Container) comp).doLayout();
			}

			// A gap follows every visible component, and nothing follows a hidden one.
			x += width + (comp == null || !comp.isVisible() ? 0 : getGap());
		}
	}

	public int getGap() {
		return myGap;
	}

	public void setGap(int gap) {
		myGap = gap;
	}
}
