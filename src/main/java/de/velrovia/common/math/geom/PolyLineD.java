/*
 * Polyline of double points that adds an open/closed flag to PointArrayD. The flag decides whether
 * segment indexing wraps from the last point back to the first and whether the built paths end
 * with closePath. Constructors forward the points to the superclass and then set the flag.
 * Segments are read back as LineD objects, and the whole line can be drawn as a java.awt
 * GeneralPath, optionally scaled and shifted.
 */
package de.velrovia.common.math.geom;

import de.velrovia.common.math.ArrayD;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class PolyLineD extends PointArrayD {
  protected boolean isClosed = false;

  public PolyLineD() {
    super();
  }

  /**
   * A null line yields an empty, open polyline.
   */
  public PolyLineD(LineD l) {
    if (l != null) {
      add(l.getStart());
      add(l.getEnd());
    }
  }

  public PolyLineD(LineD l, boolean closed) {
    this(l);
    setClosed(closed);
  }

  public PolyLineD(PointD points) {
    super(points);
  }

  public PolyLineD(PointD points, boolean closed) {
    super(points);
    setClosed(closed);
  }

  public PolyLineD(VectorArrayD vectors) {
    super(vectors);
  }

  /**
   * copyValues tells PointArrayD whether to copy the values; the line stays open.
   */
  public PolyLineD(boolean copyValues, VectorArrayD vectors) {
    super(vectors, copyValues);
  }

  public PolyLineD(VectorArrayD vectors, boolean closed) {
    super(vectors);
    setClosed(closed);
  }

  /**
   * copyValues tells PointArrayD whether to copy the values; only closed sets isClosed.
   */
  public PolyLineD(boolean copyValues, VectorArrayD vectors, boolean closed) {
    super(vectors, copyValues);
    setClosed(closed);
  }

  public PolyLineD(ArrayD x, ArrayD y) {
    super(x, y);
  }

  /**
   * As above, copyValues is passed to the superclass and isClosed stays false.
   */
  public PolyLineD(boolean copyValues, ArrayD x, ArrayD y) {
    super(x, y, copyValues);
  }

  public PolyLineD(ArrayD x, ArrayD y, boolean closed) {
    super(x, y);
    setClosed(closed);
  }

  public PolyLineD(PointD[] points) {
    super(points);
  }

  public PolyLineD(PointD[] points, boolean closed) {
    super(points);
    setClosed(closed);
  }

  public PolyLineD(PolyLineD pline) {
    super(pline);
    setClosed(pline.isClosed());
  }

  public final void setClosed(boolean closed) {
    isClosed = closed;
  }

  public final boolean isClosed() {
    return isClosed;
  }

  public void add(PolyLineD pline) {
    if (pline != null) {
      super.add(pline);
      // The merged line stays closed only if both parts were closed; appending anything to an open
      // line leaves it open.
      isClosed = isClosed && pline.isClosed;
    }
  }

  public LineD getLine(int index) {
    int a, b;
    a = index;
    // The modulo wraps the last index to 0: with 4 points, index 3 gives the segment from point 3
    // back to point 0.
    b = (index + 1) % myX.size();
    return new LineD(getX(a), getY(a), getX(b), getY(b));
  }

  /**
   * Closed lines have one segment per point and open lines one fewer, never below zero: 4 points
   * give 4 when closed or 3 when open, and no points give 0 when open.
   */
  public int lineCount() {
    if (isClosed) {
      return super.size();
    }
    return super.size() - 1 < 0 ? 0 : super.size() - 1;
  }

  public final LineD lastLine() {
    return getLine(lineCount() - 1);
  }

  public final LineD firstLine() {
    return getLine(0);
  }

  public Shape toShape() {
    GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
    int max = size();
    path.moveTo((float) myX.get(0), (float) myY.get(0));
    for (int i = 1; i < max; ++i) {
      path.lineTo((float) myX.get(i), (float) myY.get(i));
    }
    if (isClosed()) {
      path.closePath();
    }
    return path;

  }

  /**
   * Reads matrix as a flat affine matrix in AffineTransform order, taking the x scale from index
   * 0, the y scale from 3 and the translation from 4 and 5; indices 1 and 2 are not read. Example:
   * sx 2 and tx 10 map x 3 to 16.
   */
  public Shape toShape(double[] matrix) {
    GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
    final double sx = matrix[0];
    final double sy = matrix[3];
    final double tx = matrix[4];
    final double ty = matrix[5];
    final double[] x = myX.getValues();
    final double[] y = myY.getValues();
    // Walks the backing arrays from each column's offset up to myX's getPos; an empty line returns
    // the empty path before any moveTo.
    int i = myX.getOffset();
    int j = myY.getOffset();
    final int max = myX.getPos();
    if (i == max) {
      return path;
    }
    path.moveTo((float) (sx * x[i] + tx), (float) (sy * y[j] + ty));
    ++i;
    ++j;
    while (i < max) {
      path.lineTo((float) (sx * x[i] + tx), (float) (sy * y[j] + ty));
      ++i;
      ++j;
    }
    if (isClosed()) {
      path.closePath();
    }
    return path;
  }
  /**
   * The separator follows every point, the last one included.
   */
  public String toString(String lineSeperator){
    StringBuilder sb=new StringBuilder();
    for(int z=0;z<size();++z){
      sb.append('(');
      sb.append(myX.get(z));
      sb.append(" , ");
      sb.append(myY.get(z));
      sb.append(')');
      sb.append(lineSeperator);
    }
    return sb.toString();
  }
}
