/*
 * Icon of a fixed size that paints only the background colour of the component it is drawn on, so
 * it takes up space without showing anything; subclasses change the fill through paintIcon and the
 * size through setSize.
 */
package de.velrovia.common.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

public class EmptyIcon implements Icon {

  protected Dimension mySize = new Dimension();

  public EmptyIcon() {
  }

  public EmptyIcon(Dimension size) {
    this();
    // A null Dimension leaves the size at 0 by 0.
    if (size != null)
      setSize(size.width, size.height);
  }

  public EmptyIcon(int w, int h) {
    this();
    setSize(w, h);
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    Color saveColor = g.getColor();
    g.setColor(c.getBackground());
    g.fillRect(x, y, getIconWidth(), getIconHeight());
    g.setColor(saveColor);
  }

  public int getIconWidth() {
    return mySize.width;
  }

  public int getIconHeight() {
    return mySize.height;
  }

  protected void setSize(int w, int h) {
    mySize.width = w;
    mySize.height = h;
  }
}
