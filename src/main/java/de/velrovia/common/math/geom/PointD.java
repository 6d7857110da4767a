/*
 * Double-precision 2D point built on VectorD, adding constructors from AWT points and strings,
 * conversion back to an integer Point, string forms and checks for NaN and finiteness.
 */
package de.velrovia.common.math.geom;

import java.awt.Point;

public class PointD extends VectorD {
  /**
   * NaN is one shared instance; getNaN returns a fresh one on each call.
   */
  public static final PointD NaN=new PointD(Double.NaN,Double.NaN);
  public static final PointD getNaN(){
    return new PointD(Double.NaN,Double.NaN);
  }
  
  public PointD() {
    super();
  }

  public PointD(double x, double y) {
    super(x, y);
  }

  public PointD(VectorD v) {
    super(v);
  }

  /**
   * Copies v0 and then hands that copy to Geometry.translate together with d.
   */
  public PointD(VectorD v0, VectorD d) {
    super(v0);
    Geometry.translate(this, d);
  }

  public PointD(Point p) {
    myX = p.getX();
    myY = p.getY();
  }

  public PointD(String s) {
    super(s);
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof PointD)) {
      return false;
    }
    final PointD pd = (PointD) obj;
    // Compares the doubles with ==, so a point holding NaN never equals anything, itself included,
    // and 0.0 equals -0.0.
    return myX == pd.myX && myY == pd.myY;
  }

  public String toShortString() {
    // The float casts shorten the printed digits.
    return String.valueOf((float) myX) + ", " + String.valueOf((float) myY);
  }

  public Point toPoint() {
    return new Point((int) myX, (int) myY);
  }

  @Override
  public PointD getTranslated(final VectorD v) {
    if (v == null)
      return new PointD(this);
    return new PointD(getX() + v.getX(), getY() + v.getY());
  }

  @Override
  public String toString() {
    return "(" + myX + " , " + myY + ")";
  }

  public boolean isPoint() {
    // NaN is the only double not equal to itself, so this is false when either coordinate is NaN.
    return (myX == myX) && (myY == myY);//NaN check
  }

  public boolean isFinite() {
    return isPoint() && !Double.isInfinite(myX) && !Double.isInfinite(myY);
  }
}
