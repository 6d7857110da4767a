/*
 * A line segment stored as two PointD end points that this class owns. The constructors copy
 * coordinates into new points, getStart and getEnd hand those points out directly, and setStart
 * and setEnd overwrite their coordinates in place, so the stored point objects are not replaced
 * after construction.
 */
package de.velrovia.common.math.geom;

import java.awt.geom.Line2D;

/**
 * Representing a line specified by 2 points
 * 
 * 
 */

public class LineD {

	protected PointD a, b;

	public LineD() {
		a = new PointD();
		b = new PointD();
	}

	public LineD(PointD aA, PointD aB) {
		this(aA.myX, aA.myY, aB.myX, aB.myY);
	}

	public LineD(LineD aLine) {
		this(aLine.a, aLine.b);
	}

	public LineD(double aAx, double aAy, double aBx, double aBy) {
		a = new PointD(aAx, aAy);
		b = new PointD(aBx, aBy);
	}

	@Override
	public boolean equals(Object aObject) {
		if (!(aObject instanceof LineD))
			return false;
		LineD lLineD = (LineD) aObject;
		return a.equals(lLineD.a) && b.equals(lLineD.b);
	}

	/**
	 * Returns the stored point itself, so moving it moves this line.
	 */
	public final PointD getStart() {
		return a;
	}

	public final PointD getEnd() {
		return b;
	}

	/**
	 * Copies aA's coordinates into the existing start point, so points obtained earlier from
	 * getStart see the change.
	 */
	public void setStart(PointD aA) {
		Geometry.setLocation(a, aA);
	}

	public void setEnd(PointD aB) {
		Geometry.setLocation(b, aB);
	}

	public Range2D getRange() {
		return new Range2D(a, b);
	}

	public Line2D getLine2D() {
		return new Line2D.Double(a.getX(), a.getY(), b.getX(), b.getY());
	}

	public LineD getTranslated(VectorD aDxy) {
		return new LineD(a.getTranslated(aDxy), b.getTranslated(aDxy));
	}

	/**
	 * Line is a line if the coordinates are real values
	 * 
	 * @return true if this is a line
	 */

	public boolean isLine() {
		return a != null && a.isPoint() && b != null && b.isPoint();
	}
}
