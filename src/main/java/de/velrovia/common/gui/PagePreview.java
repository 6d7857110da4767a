/*
 * Panel that shows one rendered page image at a percentage scale, on white, with a black border
 * one pixel wide on top and left and two on bottom and right.
 */
package de.velrovia.common.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.border.MatteBorder;

public class PagePreview extends JPanel {

  /**
   * Page size in pixels of the source image; only this region of the image is drawn.
   */
  protected int myWidth, myHeight;
  protected double myScale;
  protected Image mySource;

  public PagePreview(final double width, final double height, final double scale, final Image source) {
    this((int) width, (int) height, scale, source);
  }

  public PagePreview(final int width, final int height, final double scale, final Image source) {
    myWidth = width;
    myHeight = height;
    mySource = source;
    setScale(scale);
    setBackground(Color.white);
    setBorder(new MatteBorder(1, 1, 2, 2, Color.black));
  }

  /**
   * Zero or negative scales are ignored, so the previous scale stays.
   */
  public void setScale(final double scale) {
    if (scale > 0) {
      myScale = scale;
      repaint();
    }
  }

  /**
   * Preferred, minimum and maximum size are all the scaled page plus the border insets, so layouts
   * neither stretch nor shrink the page.
   */
  public Dimension getPreferredSize() {
    Insets ins = getInsets();
    Dimension d = getScaledSize();
    d.width += ins.left + ins.right;
    d.height += ins.top + ins.bottom;
    return d;
  }

  public Dimension getMaximumSize() {
    return getPreferredSize();
  }

  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  protected void paintComponent(final Graphics g) {
    super.paintComponent(g);
    g.setColor(getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());
    Dimension d = getScaledSize();
    g.drawImage(mySource, 0, 0, d.width, d.height,
        0, 0, myWidth, myHeight, this);
    paintBorder(g);
  }

  /**
   * Scale is a percentage: an 842-pixel-wide page at 80 gives 842 * 80 / 100 = 673.6, truncated to
   * 673; each side is at least 1.
   */
  protected Dimension getScaledSize() {
    return new Dimension(
        Math.max((int) (myWidth * myScale / 100), 1),
        Math.max((int) (myHeight * myScale / 100), 1));
  }
}
