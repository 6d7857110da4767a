package de.velrovia.common.gui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.Arrays;

/**
 * Lays the components out top to bottom in one column, each filling the inner width. Heights come
 * from a RowLayout on the grandparent when there is one. The cells of child rows laid out by
 * RowLayout line up, as getWidths gives them their widths.
 */
public class ColLayout implements LayoutManager {
	protected int myGap;

	public ColLayout() {
	}

	public ColLayout(int gap) {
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
	public int[] getHeights(Container panel, boolean preferred) {
		int cc = panel.getComponentCount();
		int[] heights = new int[cc];
		for (int i = 0; i < cc; i++)
			heights[i] = getSize(panel.getComponent(i), preferred).height;
		return heights;
	}

	/**
	 * Merges the cell widths of child containers laid out by RowLayout: each index gets the
	 * maximum over all such rows, and the array is as long as the longest row. The cells are
	 * measured themselves, never the rows, since a row asks this layout for its widths.
	 */
	public int[] getWidths(Container panel, boolean preferred) {
		int[] result = new int[0];
		for (Component comp : panel.getComponents()) {
			if (comp == null || !comp.isVisible() || !(comp instanceof Container)
					|| !(((Container) comp).getLayout() instanceof RowLayout))
				continue;
			int[] widths = ((RowLayout) ((Container) comp).getLayout()).getWidths((Container) comp, preferred);
			if (widths.length > result.length)
				result = Arrays.copyOf(result, widths.length);
			for (int j = 0; j < widths.length; j++)
				result[j] = Math.max(result[j], widths[j]);
		}
		return result;
	}

	/**
	 * Null and hidden components count as 0x0, so they take no space.
	 */
	protected Dimension getSize(Component comp, boolean preferred) {
		if (comp == null || !comp.isVisible())
			return new Dimension();
		return preferred ? comp.getPreferredSize() : comp.getMinimumSize();
	}

	/**
	 * The heights of the components: the grandparent's RowLayout sets them when there is one.
	 */
	protected int[] getRowHeights(Container parent, boolean preferred) {
		Container grandMom = parent.getParent();
		LayoutManager mgr = (grandMom == null ? null : grandMom.getLayout());
		int[] heights = getHeights(parent, preferred);
		if (mgr instanceof RowLayout) {
			int[] shared = ((RowLayout) mgr).getHeights(grandMom, preferred);
			for (int i = 0; i < heights.length && i < shared.length; i++)
				heights[i] = Math.max(heights[i], shared[i]);
		}
		return heights;
	}

	protected Dimension getLayoutSize(Container parent, boolean preferred) {
		Dimension result = new Dimension();
		int[] heights = getRowHeights(parent, preferred);
		for (int i = 0; i < parent.getComponentCount(); i++) {
			result.width = Math.max(result.width, getSize(parent.getComponent(i), preferred).width);
			result.height += heights[i];
			if (i > 0 && heights[i] > 0)
				result.height += getGap();
		}
		Insets insets = parent.getInsets();
		result.width += insets.left + insets.right;
		result.height += insets.top + insets.bottom;
		return result;
	}

	public void layoutContainer(Container target) {
		Insets insets = target.getInsets();
		Rectangle rect = new Rectangle(insets.left, insets.top,
				target.getWidth() - insets.left - insets.right,
				target.getHeight() - insets.top - insets.bottom);
		// Placement always uses preferred heights.
		int[] heights = getRowHeights(target, true);
		int y = rect.y;
		for (int i = 0; i < target.getComponentCount(); i++) {
			Component comp = target.getComponent(i);
			if (comp == null || !comp.isVisible())
				continue;
			comp.setBounds(rect.x, y, rect.width, heights[i]);
			if (comp instanceof Container)
				((Container) comp).doLayout();
			y += heights[i] + getGap();
		}
	}

	public int getGap() {
		return myGap;
	}

	public void setGap(int gap) {
		myGap = gap;
	}
}
