package de.velrovia.common.gui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

/**
 * This class works like GridLayout, but has dynamic spacing (i.e., the size
 * of oblongs is determined by the component size) and, like BorderLayout,
 * uses constraints to tell it where to place each component. And it's
 * significantly smaller then GridBagLayout... With it you can create
 * spreadsheetlike user GUIs...
 *
 */

public class MinGridLayout implements LayoutManager2
{
  /**
   * Horizontal gap, added only after a column that has a non-zero width.
   */
  protected int myHgap;
  protected int myVgap;
  protected Dimension myGridSize;
  /**
   * Maps each component to its cell, with x as the column and y as the row. Components without an
   * entry are never sized or placed.
   */
  protected HashMap<Component, Point> myCompTable;

  /**
   * Creates a new MinGridLayout with the minimum grid size of 1x1 and no
   * spacing.
   */
  public MinGridLayout()
  {
    this(new Dimension(1, 1));
  }

  /**
   * Creates a new MinGridLayout with the supplied minimum grid size and no
   * spacing.
   */
  public MinGridLayout(Dimension dim)
  {
    this(dim, 0, 0);
  }

  /**
   * Creates a new MinGridLayout with the supplied minimum grid size and no
   * spacing.
   */
  public MinGridLayout(int width, int height)
  {
    this(width, height, 0, 0);
  }

  /**
   * Creates a new MinGridLayout with the supplied minimum grid size and
   * spacing.
   */
  public MinGridLayout(int width, int height, int hgap, int vgap)
  {
    this(new Dimension(width, height), hgap, vgap);
  }

  /**
   * Creates a new MinGridLayout with the supplied minimum grid size and
   * spacing.
   */
  public MinGridLayout(Dimension dim, int hgap, int vgap)
  {
    if (dim.width > 0 && dim.height > 0)
    {
      myGridSize = new Dimension(dim);
      myHgap = hgap;
      myVgap = vgap;
      myCompTable = new HashMap<Component, Point>();
    } else
    {
      throw new IllegalArgumentException("dimensions must be greater than zero");
    }
  }

  /**
   * Returns the minimum grid size as a Dimension object.
   */
  public Dimension getGridSize()
  {
    return new Dimension(myGridSize);
  }

  /**
   * Sets the minimum grid size to the supplied value.
   * 
   */
  public void setGridSize(Dimension dim)
  {
    setGridSize(dim.width, dim.height);
  }

  /**
   * Sets the minimum grid size to the supplied values.
   */
  public void setGridSize(int width, int height)
  {
    myGridSize = new Dimension(width, height);
  }

  /**
   * Stores the layout-specific constraints for the supplied component.
   * 
   */
  public void setConstraints(Component comp, Point constraints)
  {
    // Stores a copy, so later changes to the caller's Point do not move the component.
    myCompTable.put(comp, new Point(constraints));
  }

  /**
   * Adding by name records no cell, so such a component keeps whatever bounds it already has.
   */
  public void addLayoutComponent(String name, Component comp)
  { // Nothing to do here...
  }

  public void removeLayoutComponent(Component comp)
  {
    // Removing the entry also drops the component's part in the column and row sizes.
    myCompTable.remove(comp);
  }

  public Dimension preferredLayoutSize(Container parent)
  {
    return getLayoutSize(parent);
  }

  public Dimension minimumLayoutSize(Container parent)
  {
    return getLayoutSize(parent);
  }

  // Calculates the Dimensions of the container laid out by this MinGridLayout.
  protected Dimension getLayoutSize(Container parent)
  {
    Dimension result = new Dimension();
    int width = 0;
    int height = 0;

    // With no children the size is 0x0, and the insets are not added either.
    if (parent.getComponentCount() < 1) // There are no components...
      return result;

    int sizes[][] = getSizes();

    // Column 0 adds no gap. Every later non-empty column adds its width plus one gap: widths 50,
    // 0, 30 with hgap 5 give 50 + (30 + 5) = 85. An empty column adds nothing.
    width = sizes[0][0];
    for (int i = sizes[0].length - 1; i > 0; i--)
      if (sizes[0][i] > 0)
        width += sizes[0][i] + myHgap;

    height = sizes[1][0];
    for (int i = sizes[1].length - 1; i > 0; i--)
      if (sizes[1][i] > 0)
        height += sizes[1][i] + myVgap;

    Insets insets = parent.getInsets();

    result.width = width + insets.left + insets.right;
    result.height = height + insets.top + insets.bottom;

    return result;
  }

  public void layoutContainer(Container parent)
  {
    // Holds the AWT tree lock so the children cannot change while bounds are assigned.
    synchronized (parent.getTreeLock())
    {
      Insets insets = parent.getInsets();
      int nComponents = parent.getComponentCount();

      if (nComponents == 0)
        return;

      int[][] sizes = getSizes();

      int[] widths = sizes[0];
      int[] heights = sizes[1];

      // xcoords[i] is the left edge of column i. A zero-width column takes no space or gap: widths
      // 50, 0, 30, hgap 5 and left inset 2 give 2, 57, 57.
      int[] xcoords = new int[widths.length];
      xcoords[0] = insets.left;
      for (int i = 1; i < xcoords.length; i++)
      {
        if (widths[i - 1] > 0)
          xcoords[i] = xcoords[i - 1] + widths[i - 1] + myHgap;
        else
          xcoords[i] = xcoords[i - 1];
      }

      int[] ycoords = new int[heights.length];
      ycoords[0] = insets.top;
      for (int i = 1; i < ycoords.length; i++)
      {
        if (heights[i - 1] > 0)
          ycoords[i] = ycoords[i - 1] + heights[i - 1] + myVgap;
        else
          ycoords[i] = ycoords[i - 1];
      }

      for (int i = 0; i < nComponents; i++)
      {
        Component comp = parent.getComponent(i);
        Point coords = myCompTable.get(comp);

        if (coords != null)
          comp.setBounds(xcoords[coords.x], ycoords[coords.y], widths[coords.x], heights[coords.y]);
      }
    }
  }

  public void addLayoutComponent(Component comp, Object constraints)
  {
    // A null constraint is accepted without storing a cell. Zero coordinates are allowed; only
    // negative ones are rejected.
    if (constraints instanceof Point)
    {
      Point coords = (Point) constraints;

      if (coords.x < 0 || coords.y < 0)
        throw new IllegalArgumentException("cannot add to layout: Point must have positive width and height");

      setConstraints(comp, coords);

    } else if (constraints != null)
    { // constraints is not null and is not a Point
      throw new IllegalArgumentException("cannot add to layout: constraint must be a Point");
    }
  }

  public Dimension maximumLayoutSize(Container parent)
  {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  public float getLayoutAlignmentX(Container host)
  {
    return 0.5f;
  }

  public float getLayoutAlignmentY(Container host)
  {
    return 0.5f;
  }

  /**
   * Nothing is cached, because the sizes are recomputed from the table on every call.
   */
  public void invalidateLayout(Container target)
  {
    // Nothing to do here...
  }

  // Gets an array containing arrays that contain the widthes and heights of the
  // columns and rows respectively
  public int[][] getSizes()
  {
    // Both start at 0, so there is always at least one column and one row, even when the table is
    // empty.
    int maxRow = 0;
    int maxCol = 0;

    // First, we calculate the number of rows and columns we'll need
    Iterator<Point> iter = myCompTable.values().iterator();
    while (iter.hasNext())
    {
      Point currentPoint = iter.next();

      maxCol = Math.max(maxCol, currentPoint.x);
      maxRow = Math.max(maxRow, currentPoint.y);
    }

    int[][] result = new int[2][];
    result[0] = new int[maxCol + 1];
    result[1] = new int[maxRow + 1];

    // Now, we should be able to calculate the sizes...
    Iterator<Entry<Component, Point>> it2 = myCompTable.entrySet().iterator();
    while (it2.hasNext())
    {
      Entry<Component, Point> nextEntry = it2.next();
      Point coords = nextEntry.getValue();
      Component comp = nextEntry.getKey();
      // A hidden component counts as 0x0. It still extends the grid, but its column or row can
      // collapse to zero.
      Dimension d = comp.isVisible() ? comp.getPreferredSize() : new Dimension(0, 0);

      // Each column is as wide as its widest preferred width, and each row as tall as its tallest
      // preferred height.
      result[0][coords.x] = Math.max(result[0][coords.x], d.width);
      result[1][coords.y] = Math.max(result[1][coords.y], d.height);
    }

    return result;
  }

  public int getHgap()
  {
    return myHgap;
  }

  public int getVgap()
  {
    return myVgap;
  }

  public void setHgap(int hgap)
  {
    myHgap = hgap;
  }

  public void setVgap(int vgap)
  {
    myVgap = vgap;
  }
}
