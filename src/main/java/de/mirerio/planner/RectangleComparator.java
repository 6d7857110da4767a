package de.mirerio.planner;

import java.awt.Rectangle;
import java.util.Comparator;

/**
* Compares two rectangle values with each other. Rectangles are equal if both
* values not null and coordinates are equal .
*/
public class RectangleComparator implements Comparator<Rectangle> {

  
  /**
   * Compare two rectangles to each other.
   */
  @Override
  public int compare(Rectangle rect0, Rectangle rect1) {
    // A null rectangle sorts before a non-null one, and two nulls are equal.
    if(rect0==null) {
      return rect1==null ? 0 : -1;
    }
    if(rect1==null) {
      return 1;
    }
    if(rect0==rect1) {
      return 0;
    }
    // The order is x, then y, then width, then height; the result is zero only when all four
    // match.
    if(rect0.x<rect1.x) {
      return -1;
    }
    if(rect0.x>rect1.x) {
      return 1;
    }
    if(rect0.y<rect1.y) {
      return -1;
    }
    if(rect0.y>rect1.y) {
      return 1;
    }
    if(rect0.width<rect1.width) {
      return -1;
    }
    if(rect0.width>rect1.width) {
      return 1;
    }
    if(rect0.height<rect1.height) {
      return -1;
    }
    if(rect0.height>rect1.height) {
      return 1;
    }
    return 0;
  }
}
