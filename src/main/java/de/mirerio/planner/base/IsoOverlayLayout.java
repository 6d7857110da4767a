package de.mirerio.planner.base;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
* Isolated OverlayLayout that is not affected of component size
* maximum or alignments.
* 
* Arranges (lays out) components on top of each other.
*/
public class IsoOverlayLayout implements LayoutManager {

  /**
   * Dummy method required by the LayoutManager interface.
   * @param name Component name.
   * @param comp Component.
   */
  @Override
  public void addLayoutComponent(String name, Component comp) {
  }


  /**
   * Gives every component the full inner area of the container.
   *
   * @param target the component to be layed out.
   */
  @Override
  public void layoutContainer(Container target) {
    // Every child gets the same rectangle, the container minus its insets, whatever its maximum
    // size or alignment. The cast requires the target to be a JComponent.
    Rectangle r = SwingUtilities.calculateInnerArea((JComponent) target, null);
    for (Component c : target.getComponents()) {
      c.setBounds(r);
    }
  }

  /**
   * Returns the LayoutManager requirement.
   *
   * @param target the target JComponent.
   * @return smallest dimension.
   */
  @Override
  public Dimension minimumLayoutSize(Container target) {
    // Width and height are maximized independently over the children, so minimums of 10x40 and
    // 30x20 give 30x40 before insets are added.
    Dimension result = new Dimension(0, 0);
    for (Component c : target.getComponents()) {
      Dimension cd = c.getMinimumSize();
      if(cd!=null) {
        if(cd.width>result.width) {
          result.width = cd.width;
        }
        if(cd.height>result.height) {
          result.height = cd.height;
        }
      }
    }
    Insets insets = target.getInsets();
    result.width += insets.left + insets.right;
    result.height += insets.top + insets.bottom;
    return result;
  }

  /**
   * Returns the LayoutManager requirement.
   *
   * @param target the target JComponent.
   * @return biggest dimension.
   */
  @Override
  public Dimension preferredLayoutSize(Container target) {
    // Uses the same per-axis maximum as the minimum size, applied to preferred sizes.
    Dimension result = new Dimension(0, 0);
    for (Component c : target.getComponents()) {
      Dimension cd = c.getPreferredSize();
      if(cd!=null) {
        if(cd.width>result.width) {
          result.width = cd.width;
        }
        if(cd.height>result.height) {
          result.height = cd.height;
        }
      }
    }
    Insets insets = target.getInsets();
    result.width += insets.left + insets.right;
    result.height += insets.top + insets.bottom;
    return result;
  }

  /**
   * Dummy method required by the LayoutManager interface.
   * @param comp Component.
   */
  @Override
  public void removeLayoutComponent(Component comp) {
  }

}
