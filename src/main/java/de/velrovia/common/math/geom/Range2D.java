/*
 * Axis-aligned 2D range made of two Range objects, myX and myY, with each operation applying
 * Range's one-dimensional logic to both axes. It is built from coordinates, rectangles, corner
 * points or other ranges, tested for containment and intersection, grown, scaled, translated and
 * clipped in place, and converted back to a Rectangle2D or a four-corner PolyLineD. Methods named
 * getScaled or getTranslated, and merge and copy, return new instances; add, scale, translate and
 * limitTo change this one.
 */
package de.velrovia.common.math.geom;

import de.velrovia.common.math.Range;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class Range2D {
  protected Range myX;
  protected Range myY;

  /**
   * The default range runs from 0 to 0 on both axes.
   */
  public Range2D() {
    this(0, 0, 0, 0);
  }

  public Range2D(double xMin, double xMax, double yMin, double yMax) {
    myX = new Range(xMin, xMax);
    myY = new Range(yMin, yMax);
  }

  /**
   * The maximum is origin plus size: x 10 with width 5 gives an x range of 10 to 15.
   */
  public Range2D(Rectangle r) {
    if (r == null) {
      myX = new Range();
      myY = new Range();
    } else {
      myX = new Range(r.getX(), r.getX() + r.getWidth());
      myY = new Range(r.getY(), r.getY() + r.getHeight());
    }
  }

  public Range2D(Rectangle2D r) {
    if (r == null) {
      myX = new Range();
      myY = new Range();
    } else {
      myX = new Range(r.getMinX(), r.getMaxX());
      myY = new Range(r.getMinY(), r.getMaxY());
    }
  }

  /**
   * Builds fresh Range objects from the source's bounds, so the copy can change without affecting
   * the source.
   */
  public Range2D(Range2D range) {
    if (range == null) {
      return;
    }
    if (range.getX() == null) {
      myX = new Range();
    } else {
      myX = new Range(range.getXmin(), range.getXmax());
    }
    if (range.getY() == null) {
      myY = new Range();
    } else {
      myY = new Range(range.getYmin(), range.getYmax());
    }
  }

  /**
   * Each axis gets p1's coordinate first and p2's second, in the order given.
   */
  public Range2D(PointD p1, PointD p2) {
    if ((p1 == null) || (p2 == null)) {
      myX = new Range();
      myY = new Range();
    } else {
      myX = new Range(p1.getX(), p2.getX());
      myY = new Range(p1.getY(), p2.getY());
    }
  }

  public Range2D(Point p1, Point p2) {
    if ((p1 == null) || (p2 == null)) {
      myX = new Range();
      myY = new Range();
    } else {
      myX = new Range(p1.getX(), p2.getX());
      myY = new Range(p1.getY(), p2.getY());
    }
  }

  public Range2D(Range x, Range y) {
    myX = new Range(x);
    myY = new Range(y);
  }

  public boolean intersects(Range2D range) {
    if (range == null) {
      return false;
    }
    return myX.intersects(range.getX()) && myY.intersects(range.getY());
  }

  public boolean contains(Range2D range) {
    if (range == null) {
      return false;
    }
    return myX.contains(range.getX()) && myY.contains(range.getY());
  }

  @Override
  public String toString() {
    return myX + "," + myY;
  }

  public PointD getCenterPoint() {
    return new PointD(myX.getCenter(), myY.getCenter());
  }

  /**
   * Applies Range.resize with the same factor to both axes.
   */
  public void scale(double factor) {
    myX.resize(factor);
    myY.resize(factor);
  }

  public void setCenterPoint(PointD point) {
    if (point == null) {
      return;
    }
    myX.setCenter(point.getX());
    myY.setCenter(point.getY());
  }

  public boolean contains(PointD p) {
    if (p == null) {
      return false;
    }
    return myX.contains(p.getX()) && myY.contains(p.getY());
  }

  /**
   * The corners are listed min/min, max/min, max/max, min/max, and the polyline is created open.
   */
  public PolyLineD getPolyline() {
    return new PolyLineD(new PointD[]{
        new PointD(myX.getMin(), myY.getMin()),
        new PointD(myX.getMax(), myY.getMin()),
        new PointD(myX.getMax(), myY.getMax()),
        new PointD(myX.getMin(), myY.getMax()),},
            false);
  }

  /**
   * Range widths supply both the rectangle's width and its height.
   */
  public Rectangle2D getRectangle() {
    return new Rectangle2D.Double(myX.getMin(), myY.getMin(), myX.getWidth(), myY.getWidth());
  }

  public double getWidth() {
    return myX.getWidth();
  }

  public double getHeight() {
    return myY.getWidth();
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof Range2D)) {
      return false;
    }
    final Range2D range = (Range2D) obj;
    return myX.equals(range.getX()) && myY.equals(range.getY());
  }

  @Override
  public int hashCode() {
    return 31 * myX.hashCode() + myY.hashCode();
  }

  public void setRange(Range2D range) {
    if (range == null) {
      return;
    }
    setX(range.getX());
    setY(range.getY());
  }

  /**
   * Changes this range and returns it so calls can be chained; merge below works on a copy
   * instead.
   */
  public Range2D add(Range2D range) {
    if (range != null) {
      myX.add(range.getX());
      myY.add(range.getY());
    }
    return this;
  }

  public Range2D add(PointD p) {
    if (p != null) {
      myX.add(p.getX());
      myY.add(p.getY());
    }
    return this;
  }

  public Range2D getScaled(Range2D range) {
    if (range == null) {
      return null;
    }
    return new Range2D(
            myX == null ? null : myX.getScaled(range.getX()),
            myY == null ? null : myY.getScaled(range.getY()));
  }

  /**
   * extendIfEqual is passed only for the x axis and home only for the y axis.
   */
  public Range2D getScaled(Range2D range, boolean extendIfEqual, boolean home) {
    if (range == null) {
      return null;
    }
    return new Range2D(
            myX == null ? null : myX.getScaled(range.getX(), extendIfEqual),
            myY == null ? null : myY.getScaled(range.getY(), home));
  }

  public void limitTo(Range2D range) {
    if (range == null) {
      return;
    }
    myX.limitTo(range.getX());
    myY.limitTo(range.getY());
  }

  public void symmetricX() {
    myX.setSymmetric();
  }

  public void symmetricY() {
    myY.setSymmetric();
  }

  public Range2D getScaled(double factor) {
    return new Range2D(myX.getResized(factor), myY.getResized(factor));
  }

  public Range2D copy() {
    return new Range2D(this);
  }

  /**
   * Copies this range and grows the copy, leaving this range unchanged.
   */
  public Range2D merge(Range2D range) {
    Range2D r = new Range2D(this);
    r.add(range);
    return r;
  }

  public boolean isRange() {
    return myX.isRange() && myY.isRange();
  }

  public void setXmin(double min) {
    myX.setMin(min);
  }

  public double getXmin() {
    return myX.getMin();
  }

  public void setXmax(double max) {
    myX.setMax(max);
  }

  public double getXmax() {
    return myX.getMax();
  }

  public void setYmax(double max) {
    myY.setMax(max);
  }

  public double getYmax() {
    return myY.getMax();
  }

  public void setYmin(double min) {
    myY.setMin(min);
  }

  public double getYmin() {
    return myY.getMin();
  }

  public Range getX() {
    return myX;
  }

  public Range getY() {
    return myY;
  }

  /**
   * Stores a clone, so later changes to the argument do not reach this range; null is ignored.
   */
  public void setX(Range x) {
    if (x == null) {
      return;
    }
    myX = x.clone();
  }

  public void setY(Range y) {
    if (y == null) {
      return;
    }
    myY = y.clone();
  }

  public PointD getMin() {
    return new PointD(myX.getMin(), myY.getMin());
  }

  public PointD getMax() {
    return new PointD(myX.getMax(), myY.getMax());
  }

  public Range2D getTranslated(double dx, double dy) {
    return new Range2D(myX.getTranslated(dx), myY.getTranslated(dy));
  }

  public void translate(double dx, double dy) {
    myX.translate(dx);
    myY.translate(dy);
  }

  public Range2D getTranslated(VectorD d) {
    return getTranslated(d.getX(), d.getY());
  }

  public void translate(VectorD d) {
    translate(d.getX(), d.getY());
  }

  /**
   * Returns the range spanned by a translated by size and a translated by size.getReverted(); a
   * null size gives a zero-size range at a, and a null a gives null.
   */
  public static Range2D getRange(PointD a, VectorD size) {
    if (a == null) {
      return null;
    }
    if (size == null) {
      return new Range2D(a, a);
    }
    return new Range2D(a.getTranslated(size), a.getTranslated(size.getReverted()));
  }
  /**
   * Unit range from 0 to 1 on both axes.
   */
  public static final Range2D IDENT=new Range2D(0,1,0,1);
  public static final Range2D INFINITE=new Range2D(Range.INFINITE, Range.INFINITE);

  /**
   * The integer coordinates go straight to Range.contains.
   */
  public boolean contains(Point p) {
    if (p == null) {
      return false;
    }
    return myX.contains(p.x) && myY.contains(p.y);
  }

  public boolean contains(Point2D p) {
    if (p == null) {
      return false;
    }
    return myX.contains(p.getX()) && myY.contains(p.getY());
  }
}
