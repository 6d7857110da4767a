/*
 * Draws spreadsheet-style labels around a grid of square cells. Column letters go above the grid
 * and 1-based row numbers go to its left. getBorderInsets reserves a top margin one font height
 * tall and a left margin as wide as the largest row number. paintBorder derives a square cell size
 * from the component's inner area and shrinks the font until the labels fit a cell. It then
 * centres each label on its column or row. getText turns a column index into its letter label.
 */
package de.mirerio.planner;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class GridBorder implements Border
{
  /**
   * The grid size is counted in cells: width is the number of columns and height the number of
   * rows. setGridSize keeps the given object itself.
   */
  protected Dimension myGridSize = new Dimension();
  protected boolean myVisible;
  
  /**
   * Default Constructor
   */
  public GridBorder()
  {
    
  }
  
  
  /**
   * constructor
   */
  public GridBorder(Dimension gridSize)
  {
    setGridSize(gridSize);
  }
  
  
  @Override
  public Insets getBorderInsets(Component c)
  {
    Font f = c.getFont();
    int fontSize = (f == null) ? 0 : (int)f.getSize2D();
    FontMetrics metrics = c.getFontMetrics(f);
    // The highest row label equals the row count, so its width bounds the left margin.
    int stringWidth = SwingUtilities.computeStringWidth(metrics, Integer.toString(myGridSize.height));
    return new Insets(fontSize + 1, stringWidth + 1, 0, 0);
  }

  
  @Override
  public boolean isBorderOpaque()
  {
    return false;
  }

  
  @Override
  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
  {
    // An empty grid draws nothing, which also keeps the divisions below from dividing by zero.
    if(myGridSize.width < 1 || myGridSize.height < 1)
      return;
    
    
    Font f = g.getFont();
    if(f == null)
      return;

    int fontSize = (int)f.getSize2D();
    int stringWidth = SwingUtilities.computeStringWidth(g.getFontMetrics(), Integer.toString(myGridSize.height));

    Rectangle area = SwingUtilities.calculateInnerArea((JComponent)c, null);
    int startX = area.x;
    int startY = area.y;

    // Cells are made square by taking the smaller side. For example, a 300x200 area with a 3x4
    // grid gives 100x50, so the cells become 50x50.
    int fieldWidth = area.width/myGridSize.width;
    int fieldHeight = area.height/myGridSize.height;
    if(fieldWidth < fieldHeight)
      fieldHeight = fieldWidth;
    if(fieldHeight < fieldWidth)
      fieldWidth = fieldHeight;

    g.setColor(Color.BLACK);

    // Lowers the font one point at a time while the measured label is wider than the cell minus a
    // 2-pixel margin.
    while(stringWidth > fieldWidth - 2)
    {
      f = f.deriveFont(f.getSize2D()-1f);
      g.setFont(f);
      stringWidth = SwingUtilities.computeStringWidth(g.getFontMetrics(), getText(myGridSize.width-1));
    }

    // Lowers the font in the same way until its size fits the cell height minus 2 pixels.
    while(fontSize > fieldHeight - 2)
    {
      f = f.deriveFont(f.getSize2D()-1f);
      g.setFont(f);
      fontSize = (int)f.getSize2D();
    }
    

    // write the text
    int countX;
    int countY;

    countX = 0;
    while(countX < myGridSize.width)
    {
      String str = getText(countX); 
      // Centres each letter in its column. The baseline sits one pixel above the inner area,
      // inside the top margin.
      double xPos = startX + (fieldWidth - SwingUtilities.computeStringWidth(g.getFontMetrics(), str))/2 + countX*fieldWidth;
      g.drawString(str,(int)xPos, startY - 1);
      countX++;
    }


    countY = 0;
    while(countY < myGridSize.height)
    {
      String s = Integer.toString(countY + 1);
      // Adding half the font size to the cell centre places the row number roughly in the middle
      // of its row. The number is right-aligned to end one pixel left of the inner area.
      double yPos = startY + ((fieldHeight + fontSize)/2) + countY * fieldHeight;
      g.drawString(s, startX - 1 - SwingUtilities.computeStringWidth(g.getFontMetrics(), s), (int)yPos);
      countY++;
    }
  }

  
  /**
   * Counts in bijective base 26. For example, 26 gives curNum 0, then i becomes 0, producing 'A'.
   * The next pass adds another 'A', giving "AA". In the same way 27 gives "AB" and 25 gives "Z".
   */
  public static String getText(int i)
  {
    StringBuilder result = new StringBuilder();
  
    if(i == 0)
      return "A";
  
    while(i > -1)
    {
      int curNum = i % 26;
      i = i / 26;
      i-- ;
      result.insert(0, (char)(curNum + 'A'));
    }
    return result.toString();
  }
  

  public Dimension getGridSize()
  {
    return myGridSize;
  }


  public void setGridSize(Dimension gridSize)
  {
    myGridSize = gridSize;
  }
}
