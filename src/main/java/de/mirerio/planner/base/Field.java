package de.mirerio.planner.base;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JComponent;

/**
* Field shown int the Mirerio planner.
*/
public class Field extends JComponent implements Cloneable {

  /** The size of the field. */
  protected static final int FIELD_SIZE = 48;
  
  /** The color of the field. */
  protected static Color COLOR = new Color(254, 220, 152);
  
  /** The highlight color of the field. */
  protected static Color HIGH_COLOR = new Color(204, 170, 102);
  
  /** The field position. */
  protected Point myPosition;
  
  /** Field exists. */
  protected boolean myExists = true;
  
  /** Field is highlighted. */
  protected boolean myHighlight = false;
  
  /** Show grid text. */
  private boolean myShowGridText;
  
  /**
   * Constructs the field.
   * 
   * @param   position        Position.
   */
  public Field(Point position) {
    super();
    setPosition(position);
    setOpaque(true);
  }
  /**
   * Gets the position of the field.
   * 
   * @return  Position.
   */
  public Point getPosition() {
    return myPosition;
  }
  /**
   * Sets the position of the field.
   * 
   * @param   position        Position.
   */
  public void setPosition(Point position) {
    myPosition = position;
  }
  /**
   * Check existing of the field.
   * 
   * @return  Field exists.
   */
  public boolean exists() {
    return myExists;
  }
  /**
   * Marks the field as existing or as hole.
   * 
   * @param  exists         True for exiting.
   */
  public void setExists(boolean exists) {
    // Returning on an unchanged value avoids a needless repaint.
    if(myExists==exists) {
      return;
    }
    myExists = exists;
    if(getParent()!=null) {
      // Repaints the whole parent, not just this field, and is skipped while the field sits in no
      // container.
      getParent().repaint(0);
    }
  }
  
  /**
   * Check highlight.
   * 
   * @return  True if highlight.
   */
  public boolean isHighlight() {
    return myHighlight;
  }
  
  /**
   * Sets the field as highlighted.
   * 
   * @param   highlight   High value of the field.
   */
  public void setHighlight(boolean highlight) {
    if(myHighlight==highlight) {
      return;
    }    
    myHighlight = highlight;
    if(getParent()!=null) {
      getParent().repaint(0);
    }
  }
  
  /**
   * Paints the field to screen.
   * 
   * @param   g2d           Graphics context.
   */
  @Override
  protected void paintComponent(Graphics g2d) {
    // A field that does not exist draws neither fill nor border.
    if(exists()) {
      g2d.setColor(isHighlight()?HIGH_COLOR:COLOR);
      g2d.fillRect(0, 0, getWidth(), getHeight());
      // The left and top edges are always drawn in the highlight color, so adjacent fields form
      // grid lines.
      g2d.setColor(HIGH_COLOR);
      g2d.drawLine(0, 0, 0, getHeight());
      g2d.drawLine(0, 0, getWidth(), 0);
    }
    if(myShowGridText) {
      int h = getHeight();
      int w = getWidth();
      g2d.setColor(Color.BLACK);
      StringBuilder sb = new StringBuilder(2);
      // Only the first column or the first row gets a 1-based label: (0,3) shows 4, (2,0) shows 3,
      // and (0,0) shows 1 through the column branch. Every other field draws an empty string.
      if(myPosition.x==0) {
        sb.append(myPosition.y + 1);
      } 
      else if(myPosition.y==0) {
        sb.append(myPosition.x + 1);
      }
      g2d.drawString(sb.toString(), w/2, h/2);
    }
  }
  
  /**
   * Creates an identical copy of the field.
   *
   * @return  Cloned instance.
   */
  @Override
  public Field clone() {
    // The position is copied so the clone does not share the mutable Point; the grid text flag is
    // not carried over.
    Field f = new Field(new Point(myPosition));
    f.setHighlight(isHighlight());
    f.setExists(exists());
    return f;
  }
  
  /**
   * Checks equals to other object.
   * 
   * @param   o             Object to check.
   * @return  True if fields equals. 
   */
  @Override
  public boolean equals(Object o) {
    if(this==o) {
      return true;
    }
    if(!(o instanceof Field)) {
      return false;
    }
    Field f = (Field)o;
    // Equality uses position and existence only, so highlight state is ignored.
    if(!myPosition.equals(f.myPosition)) {
      return false;
    }
    if(myExists!=f.myExists) {
      return false;
    }
    return true;
  }

  /**
   * Hash code that matches equals.
   * 
   * @return  Hash of the position.
   */
  @Override
  public int hashCode() {
    return myPosition.hashCode();
  }
  
  /**
   * Gets the preferred size.
   * 
   * @return  Size...
   */
  @Override
  public Dimension getPreferredSize() {
    return new Dimension(FIELD_SIZE, FIELD_SIZE);
  }
  
  /**
   * Sets the color of the fields.
   * 
   * @param   color             New color value.
   */
  public static void setColor(Color color) {
    // COLOR is static, so this changes every field at once and triggers no repaint itself.
    COLOR = color;
  }
  
  /**
   * Gets the color of the fields.
   * 
   * @return    Color.
   */
  public static Color getColor() {
    return COLOR;
  }

  /**
   * Set show grid text.
   * @param showGridText Show if true.
   */
  public void setShowGridText(boolean showGridText) {
    if(myShowGridText==showGridText) {
      return;
    }
    myShowGridText = showGridText;
    // Repaints only this field, unlike setExists and setHighlight, which repaint the parent.
    repaint();
  }
}
