/*
 * Lays out components on a grid of square cells. A Point constraint puts a component into one
 * cell. A Rectangle constraint makes it span cells. A null constraint makes it cover the whole
 * inner area. findMax derives the grid's column and row count from the stored positions.
 * layoutContainer uses that count to size the cells, place every component, and resize the parent
 * to fit the grid exactly. The size queries multiply the largest single-cell component by the cell
 * count.
 */
package de.mirerio.planner;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * layout that is able to keep icons in square size.<br><br>
 * Supports super components, that allow to
 * have one component span multiple cells on the grid.
 * <br>
 * The rightmost, as well as the bottom-most cells do only count, if there is really a component.
 */
public class IsoGridLayout implements LayoutManager2
{
  /**
   * Holds single-cell and whole-area components, keyed by position. Adding at a position the
   * comparator finds equal replaces the earlier component.
   */
  protected Map<Point, Component> myComponents = new TreeMap<Point, Component>(new PointComparator());
  /**
   * Holds spanning components, keyed by their cell rectangle.
   */
  protected Map<Rectangle, Component> mySuperComponents = new TreeMap<Rectangle, Component>(new RectangleComparator());
  
  
  @Override
  public void addLayoutComponent(Component comp, Object constraints)
  {
    // A null constraint goes under a null key, so layoutContainer gives that component the full
    // inner area. Constraints of any other type are silently ignored.
    if(constraints == null)
      myComponents.put(null, comp);
    else if(constraints instanceof Point)
      myComponents.put((Point)constraints, comp);
    else if(constraints instanceof Rectangle)
      mySuperComponents.put((Rectangle)constraints, comp);
  }


  @Override
  public void addLayoutComponent(String name, Component comp)
  {
    // Only constraint-based adding is supported. Adding by name throws.
    throw new UnsupportedOperationException();
  }


  @Override
  public void layoutContainer(Container parent)
  {
    Rectangle rect = SwingUtilities.calculateInnerArea((JComponent)parent, null);
    Insets insets = parent.getInsets();

    // findMax always returns at least 1x1, so the two divisions below cannot divide by zero.
    Point max = findMax();

    int w = rect.width / max.x;
    int h = rect.height / max.y;
    
    // Both sides take the smaller value to keep cells square. For example, a 400x300 area with a
    // 4x2 grid gives w=100 and h=150, so h becomes 100.
    if(w < h)
      h = w;
    else if(h < w)
      w = h;
    
    for(Iterator<Entry<Point, Component>> iterator = myComponents.entrySet().iterator(); iterator.hasNext();)
    {
      Entry<Point, Component> e = iterator.next();
      Point p = e.getKey();
      if(p == null)
        e.getValue().setBounds(rect);
      else
      {
        int x = rect.x + w * p.x;
        int y = rect.y + w * p.y; // not h, so that x and y are at the same rasterposition
        e.getValue().setBounds(x, y, w, h);
      }
    }

    for(Iterator<Entry<Rectangle, Component>> iterator = mySuperComponents.entrySet().iterator(); iterator.hasNext();)
    {
      Entry<Rectangle, Component> e = iterator.next();
      Rectangle r = e.getKey();
      if(r == null)
        continue;
      // Rectangle x and y give the top-left cell; width and height count cells. For example,
      // (1,0,2,2) with 100-pixel cells is placed at (rect.x+100, rect.y) with size 200x200.
      int x = rect.x + r.x * w;
      int y = rect.y + r.y * h;
      int width = r.width * w;
      int height = r.height * h;
      e.getValue().setBounds(x, y, width, height);      
    }
    
    // Shrinks or grows the parent to exactly the grid plus its insets. For example, 4x2 cells of
    // 100 pixels with no insets gives 400x200.
    parent.setSize(max.x*w + insets.left + insets.right, max.y*h + insets.top + insets.bottom);
  }


  /**
   * @return the size of the Grid (e.g. 2x3)
   */
  protected Point findMax()
  {
    Point max = new Point(0,0);

    for(Iterator<Point> iterator = myComponents.keySet().iterator(); iterator.hasNext();)
    {
      Point p = iterator.next();
      if(p == null)
        continue;

      if(p.x > max.x)
        max.x = p.x;
      if(p.y > max.y)
        max.y = p.y;
    }
    
    // Converts the highest indices into counts. Points up to (2,1) give a 3x2 grid, and with no
    // point components the grid is 1x1.
    max.x++;
    max.y++;
    
    for(Iterator<Rectangle> iterator = mySuperComponents.keySet().iterator(); iterator.hasNext();)
    {
      Rectangle r = iterator.next();
      if(r == null)
        continue;

      // A rectangle's right and bottom edges can widen the grid. For example, (1,1,3,2) needs 4
      // columns and 3 rows.
      int maxX = r.x + r.width;
      int maxY = r.y + r.height;

      if(maxX > max.x)
        max.x = maxX;
      if(maxY > max.y)
        max.y = maxY;
    }
    return max;
  }


  @Override
  public void removeLayoutComponent(Component comp)
  {
    // Removes the first entry holding this exact component from each map. The loop stops right
    // after removing, so iteration never continues over the changed map.
    for(Iterator<Entry<Point, Component>> iterator = myComponents.entrySet().iterator(); iterator.hasNext();)
    {
      Entry<Point, Component> e = iterator.next();
      if(e.getValue() == comp)
      {
        myComponents.remove(e.getKey());
        break;
      }
    }
    
    for(Iterator<Entry<Rectangle, Component>> iterator = mySuperComponents.entrySet().iterator(); iterator.hasNext();)
    {
      Entry<Rectangle, Component> e = iterator.next();
      if(e.getValue() == comp)
      {
        mySuperComponents.remove(e.getKey());
        break;
      }
    }
  }


  /**
   * Chooses which component size getSize reads. Any value other than min or max reads the
   * preferred size.
   */
  protected enum Size { min, max, pref }
  private Dimension getSize(Container parent, Size sizeType)
  {
    Point count = findMax();

    Dimension result = new Dimension();
    
    // calculate the maximum component-size
    for(int x=0; x < count.x; x++)
    {
      for(int y=0; y < count.y; y++)
      {
        Point p = new Point(x,y);
        // Looks up each cell position, so only single-cell components count. Spanning and
        // whole-area components, as well as invisible ones, add nothing.
        Component comp = myComponents.get(p);
        if(comp != null && comp.isVisible())
        {
          Dimension d = null;
          switch(sizeType)
          {
            case min:
              d = comp.getMinimumSize();
              break;
            case max:
              d = comp.getMaximumSize();
              break;
            default:
              d = comp.getPreferredSize();
          }

          if(result.width < d.width)
            result.width = d.width;
          if(result.height < d.height)
            result.height = d.height;
        }
      }
    }
    
    // Scales the largest component to the full grid. For example, a 3x2 grid whose largest
    // preferred size is 40x30 gives 120x60.
    result.width *= count.x;
    result.height *= count.y;

    return result;
  }
  
  
  @Override
  public Dimension maximumLayoutSize(Container target)
  {
    return getSize(target, Size.max);
  }

  
  @Override
  public float getLayoutAlignmentX(Container target)
  {
    return 0;
  }

  
  @Override
  public float getLayoutAlignmentY(Container target)
  {
    return 0;
  }

  
  /**
   * Nothing is cached; every layout and size query recomputes from the two maps.
   */
  @Override
  public void invalidateLayout(Container target)
  {
  }

  
  @Override
  public Dimension preferredLayoutSize(Container parent)
  {
    return getSize(parent, Size.pref);
  }


  @Override
  public Dimension minimumLayoutSize(Container parent)
  {
    return getSize(parent, Size.min);
  }
}
