package de.mirerio.planner;

import java.awt.Point;
import java.util.Comparator;

/**
* Compares two point values with each other. Points are equal if both
* values not null and coordinates are equal .
*/
public class PointComparator implements Comparator<Point> {

  /** Use Y value first. */
  protected boolean myYFirst = false;
  
  /**
   * Constructs the PointComparator.
   */
  public PointComparator() {
    this(false);
  }
  
  /**
   * Constructs the PointComparator.
   * 
   * @param   yFirst          Use y value as primary comparator.
   */
  public PointComparator(boolean yFirst) {
    super();
    myYFirst = yFirst;
  }

  /**
   * Compare two points to each other.
   */
  @Override
  public int compare(Point point0, Point point1) {
    // The same reference, including two nulls, compares equal before any null check runs.
    if(point0==point1) {
      return 0;
    }
    // A null point sorts before any non-null point.
    if(point0==null) {
      return -1;
    }
    if(point1==null) {
      return 1;
    }
    // The primary axis decides first and the other axis only breaks ties, so with yFirst (5,1)
    // sorts before (0,2).
    if(myYFirst) {
      return compare(point0.y, point1.y, point0.x, point1.x);
    }
    else {
      return compare(point0.x, point1.x, point0.y, point1.y);
    }
  }
  
  /**
   * Compare two points to each other.
   */
  protected int compare(int val0, int val1, int add0, int add1) {
    // Relational tests instead of subtraction cannot overflow for extreme int values.
    if(val0<val1) {
      return -1;
    }
    if(val1<val0) {
      return 1;
    }
    if(add0<add1) {
      return -1;
    }
    if(add1<add0) {
      return 1;
    }
    return 0;
  }
}
