/*
 * Stores a sequence of integer points as two parallel ArrayI columns, myX and myY, which the add,
 * insert, set, remove, clear and resize methods update together so that index i in both refers to
 * one point. Callers build it from a capacity, column pairs or another instance, then read points
 * back as Point, PointD, raw int columns, sub-ranges, a bounding Range2D or a java.awt path.
 * Lookup by value is a linear scan of the backing arrays. The x and y getters hand out the live
 * columns unless a copy is asked for, so changes made through them show up here.
 */
package de.velrovia.common.math.geom;

import de.velrovia.common.math.ArrayI;

import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.Arrays;

public class PointArrayI {
  protected ArrayI myX;
  protected ArrayI myY;

  public PointArrayI() {
    myX = new ArrayI();
    myY = new ArrayI();
  }

  public PointArrayI(int capacity) {
    myX = new ArrayI(capacity);
    myY = new ArrayI(capacity);
  }

  public PointArrayI(ArrayI x, ArrayI y) {
    this(x, y, false);
  }

  public PointArrayI(ArrayI x, ArrayI y, boolean keepIt) {
    setValues(x, y, keepIt);
  }

  /**
   * Passes the other instance's live columns to ArrayI's constructor with keep set to true; a null
   * source gives an empty set.
   */
  public PointArrayI(PointArrayI points) {
    if (points == null) {
      myX = new ArrayI();
      myY = new ArrayI();
    } else {
      setValues(points.getXValues(false), points.getYValues(false), true);
    }
  }

  public void setValues(ArrayI x, ArrayI y, boolean keep) {
    myX = new ArrayI(x, keep);
    myY = new ArrayI(y, keep);
  }

  public void setValues(ArrayI x, ArrayI y) {
    setValues(x, y, true);
  }

  /**
   * The columns can differ in length when set from unequal arrays, so the shorter one bounds the
   * point count: x of length 5 and y of length 3 give 3.
   */
  public int size() {
    return Math.min(myX.size(), myY.size());
  }

  /**
   * Out-of-range indices yield null rather than an exception; get(int) below does the same.
   */
  public Point getPoint(int index) {
    if ((index < 0) || (index >= size())) {
      return null;
    }
    return new Point(myX.get(index), myY.get(index));
  }

  public PointD get(int index) {
    if ((index < 0) || (index >= size())) {
      return null;
    }
    return new PointD(myX.get(index), myY.get(index));
  }

  public ArrayI getXValues() {
    return getXValues(false);
  }

  public ArrayI getXValues(boolean copy) {
    return copy ? new ArrayI(myX) : myX;
  }

  public ArrayI getYValues() {
    return getYValues(false);
  }

  public ArrayI getYValues(boolean copy) {
    return copy ? new ArrayI(myY) : myY;
  }

  /**
   * Unlike getXValues, the no-argument form copies: it returns fresh arrays from copyValues, while
   * getValues(false) exposes each column's backing array.
   */
  public int[][] getValues() {
    return getValues(true);
  }

  public int[][] getValues(boolean copy) {
    return copy ? new int[][]{myX.copyValues(), myY.copyValues()} : new int[][]{myX.getValues(), myY.getValues()};
  }

  public Range2D getRange() {
    return new Range2D(myX.getMin(), myX.getMax(), myY.getMin(), myY.getMax());
  }

  public void clear() {
    myX.clear();
    myY.clear();
  }

  public void add(int x, int y) {
    myX.add(x);
    myY.add(y);
  }

  public void add(double x, double y) {
    myX.add(x);
    myY.add(y);
  }

  public void add(Point p) {
    if (p != null) {
      add(p.x, p.y);
    }
  }

  /**
   * The int casts truncate toward zero, so (2.7, -1.5) is stored as (2, -1).
   */
  public void add(PointD p) {
    if (p != null) {
      add((int) p.myX, (int) p.myY);
    }
  }

  public void add(ArrayI x, ArrayI y) {
    if ((x == null) || (y == null)) {
      return;
    }
    myX.add(x);
    myY.add(y);
  }

  public void add(PointArrayI points) {
    if (points != null) {
      myX.add(points.getXValues(false));
      myY.add(points.getYValues(false));
    }
  }

  public int getX(int index) {
    return myX.get(index);
  }

  public int getY(int index) {
    return myY.get(index);
  }

  public void resize(int capacity) {
    myX.resize(capacity);
    myY.resize(capacity);
  }

  public Shape toShape(boolean closed) {
    GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
    int max = size();
    path.moveTo(getX(0), getY(0));
    for (int i = 1; i < max; ++i) {
      path.lineTo(getX(i), getY(i));
    }
    if (closed) {
      path.closePath();
    }
    return path;
  }

  /**
   * The length becomes an end index: offset 2 and len 3 call getFromTo(2, 5).
   */
  public PointArrayI get(int offset, int len) {
    return get(offset, len, false);
  }

  public PointArrayI get(int offset, int len, boolean keep) {
    return getFromTo(offset, offset + len, keep);
  }

  public PointArrayI getFromTo(int from, int to) {
    return getFromTo(from, to, false);
  }

  public PointArrayI getFromTo(int from, int to, boolean keep) {
    return new PointArrayI(myX.get(from, to, keep), myY.get(from, to, keep), keep);
  }

  public void setX(int index, int x) {
    myX.set(index, x);
  }

  public void setY(int index, int y) {
    myY.set(index, y);
  }

  /**
   * Removes x and then y at the same index and returns them as a Point.
   */
  public Point remove(int index) {
    return new Point(myX.remove(index), myY.remove(index));
  }

  /**
   * Walks the backing arrays directly from each column's offset up to its getPos, stopping when
   * either column runs out, and returns the first match's position relative to myX's offset; null
   * or no match gives -1.
   */
  public int find(Point p) {
    if (p == null) {
      return -1;
    }
    int end = myX.getPos();
    int ende = myY.getPos();
    int px = p.x;
    int py = p.y;
    final int[] xValue = myX.getValues();
    final int[] yValue = myY.getValues();
    int ix = myX.getOffset();
    int iy = myY.getOffset();
    while ((ix < end) && (iy < ende)) {
      if ((xValue[ix] == px) && (yValue[iy] == py)) {
        return ix - myX.getOffset();
      }
      ++ix;
      ++iy;
    }
    return -1;
  }

  public void insert(int index, Point point) {
    if (point == null) {
      return;
    }
    myX.insert(index, point.x);
    myY.insert(index, point.y);
  }

  public PointArrayI get(ArrayI indices) {
    return new PointArrayI(myX.get(indices), myY.get(indices));
  }

  public Point[] toArray() {
    Point[] retVal = new Point[size()];
    for (int i = 0; i < retVal.length; ++i) {
      retVal[i] = new Point(myX.get(i), myY.get(i));
    }
    return retVal;
  }

  public void set(int index, Point p) {
    if (p == null) {
      return;
    }
    myX.set(index, p.x);
    myY.set(index, p.y);
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof PointArrayI)) return false;
    final PointArrayI arr = (PointArrayI) obj;
    return getXValues().equals(arr.getXValues()) && getYValues().equals(arr.getYValues());
  }

  @Override
  public int hashCode() {
    // Combines the two column hashes as 31 * h(x) + h(y), computed from copied values, matching
    // equals, which compares both columns.
    return 31 * Arrays.hashCode(getXValues().copyValues()) + Arrays.hashCode(getYValues().copyValues());
  }

  /**
   * Each point goes through a linear find, so the cost grows with the product of both sizes; an
   * empty argument returns true.
   */
  public boolean contains(PointArrayI points) {
    for (int i = 0; i < points.size(); ++i) {
      if (!contains(points.getPoint(i)))
        return false;
    }
    return true;
  }

  public boolean contains(Point p) {
    return find(p) >= 0;
  }
}
