/*
 * Container that lays its page previews out in a grid of equal cells sized from the first child's
 * preferred size, with H_GAP and V_GAP pixels around every cell; getPreferredSize and doLayout
 * compute the column count the same way.
 */
package de.velrovia.common.gui;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;

public class PreviewContainer extends JComponent {

  protected static final int H_GAP = 16;
  protected static final int V_GAP = 10;

  protected Dimension myMatrix;

  public void setMatrix(final Dimension matrix) {
    myMatrix = matrix;
  }

  public Dimension getPreferredSize() {
    int count = getComponentCount();
    if (count == 0)
      return new Dimension(H_GAP, V_GAP);
    Dimension d = getComponent(0).getPreferredSize();
    int w = d.width, h = d.height;
    // Without a matrix the columns are as many cells as fit across the parent, e.g. 800 wide with
    // 200-wide pages gives (800 - 16) / 216 = 3, and at least 1.
    int cols = Math.max((getParent().getSize().width - H_GAP) / (w + H_GAP), 1);
    // A set matrix fixes the column count to its width; its height is not used.
    if (myMatrix != null)
      cols = myMatrix.width;
    // Rows round up: 7 pages in 3 columns give 3 rows.
    int rows = count / cols;
    if (rows * cols < count)
      rows += 1;
    // Gaps number one more than the cells, e.g. 3 columns of 200 give 600 + 4 * 16 = 664.
    w *= cols;
    w += (cols + 1) * H_GAP;
    h *= rows;
    h += (rows + 1) * V_GAP;
    Insets ins = getInsets();
    return new Dimension(w + ins.left + ins.right, h + ins.top + ins.bottom);
  }

  public Dimension getMaximumSize() {
    return getPreferredSize();
  }

  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  public void doLayout() {
    Insets ins = getInsets();
    int x1 = ins.left + H_GAP;
    int y1 = ins.top + V_GAP;
    int count = getComponentCount();
    if (count == 0)
      return;
    Dimension d = getComponent(0).getPreferredSize();
    int w = d.width, h = d.height;
    int cols = Math.max((getParent().getSize().width - H_GAP) / (w + H_GAP), 1);
    if (myMatrix != null)
      cols = myMatrix.width;
    int i, row, col;
    // Pages fill rows left to right, each placed at its own cell offset from the top-left gap.
    for (i = 0; i < count; i++) {
      row = i / cols;
      col = i % cols;
      getComponent(i).setBounds(x1 + col * (w + H_GAP), y1 + row * (h + V_GAP), w, h);
    }
  }
}
