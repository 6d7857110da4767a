/*
 * Icon that fills its whole width-by-height rectangle with one colour; the size comes from
 * EmptyIcon and the colour can be changed after construction.
 */
package de.velrovia.common.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

public class ColorIcon extends EmptyIcon {

  protected Color myColor;

  public ColorIcon(Dimension size, Color color) {
    super(size);
    setColor(color);
  }

  public ColorIcon(int w, int h, Color color) {
    super(w, h);
    setColor(color);
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    // The caller's colour is restored afterwards so painting the icon does not change later
    // drawing on the same Graphics.
    Color saveColor = g.getColor();
    g.setColor(getColor());
    g.fillRect(x, y, getIconWidth(), getIconHeight());
    g.setColor(saveColor);
  }

  public Color getColor() {
    return myColor;
  }

  public void setColor(Color color) {
    myColor = color;
  }
}
