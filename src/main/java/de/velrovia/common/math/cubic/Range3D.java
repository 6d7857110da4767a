/*
 * An axis-aligned 3D box made of three independent Range objects, one per axis, with most methods
 * applying the same operation to X, Y and Z in turn. Constructors take explicit bounds, other
 * boxes, point arrays (whose ranges are merged) or loose points (each axis grown point by point).
 * add, scale, translate, limitTo and the setters change this instance in place. getScaled,
 * getTranslated and merge return a new Range3D instead.
 */
package de.velrovia.common.math.cubic;

import de.velrovia.common.math.Range;

/**
 * This represents a 3D range in X,Y,Z
 */

public class Range3D {

	/**
	 * Range3D is mutable and this instance is shared, so calling scale, translate, add or a setter
	 * on it changes it for every user; clone() it before changing it.
	 */
	public static final Range3D UNITY = new Range3D(0, 1, 0, 1, 0, 1);

	protected Range myX;
	protected Range myY;
	protected Range myZ;

	public Range3D() {
		this(0, 0, 0, 0, 0, 0);
	}

	/**
	 * Skips point arrays whose range fails isRange(). The first accepted range is copied in with
	 * setRange and each later one is merged with add. If none is accepted, all three axes fall
	 * back to new Range() instances.
	 */
	public Range3D(Iterable<PointArray3D> aRanges) {
		for (PointArray3D aPointArray3D : aRanges) {
			if (!aPointArray3D.getRange().isRange())
				continue;
			if (myX == null)
				setRange(aPointArray3D.getRange());
			else
				add(aPointArray3D.getRange());
		}
		if (myX == null) {
			myX = new Range();
			myY = new Range();
			myZ = new Range();
		}
	}

	public Range3D(PointArray3D... aRanges) {
		for (PointArray3D aPointArray3D : aRanges) {
			if (myX == null)
				setRange(aPointArray3D.getRange());
			else
				add(aPointArray3D.getRange());
		}
	}

	public Range3D(final double aXmin, final double aXmax,
			final double aYmin, final double aYmax, final double aZmin,
			final double aZmax) {
		myX = new Range(aXmin, aXmax);
		myY = new Range(aYmin, aYmax);
		myZ = new Range(aZmin, aZmax);
	}

	/**
	 * X and Y are rebuilt from their min and max, while Z is cloned. An axis that is null in the
	 * source becomes a new Range().
	 */
	public Range3D(Range3D aRange3D) {
		if (aRange3D != null) {
			if (aRange3D.getX() == null)
				myX = new Range();
			else
				myX = new Range(aRange3D.getXmin(), aRange3D.getXmax());
			if (aRange3D.getY() == null)
				myY = new Range();
			else
				myY = new Range(aRange3D.getYmin(), aRange3D.getYmax());
			if (aRange3D.getZ() == null)
				myZ = new Range();
			else
				myZ = aRange3D.getZ().clone();
		}
	}

	/**
	 * Each axis starts as the single value of the first point and is then widened by Range.add for
	 * each later point. For example, (1,5,2) and (3,0,2) give X [1,3], Y [0,5], Z [2,2].
	 */
	public Range3D(Point3D... aPoint3D) {
		if (aPoint3D == null) {
			myX = new Range();
			myY = new Range();
			myZ = new Range();
		} else
			for (Point3D point3D : aPoint3D) {
				if (myX == null)
					myX = new Range(point3D.getX(), point3D.getX());
				else
					myX.add(point3D.getX());
				if (myY == null)
					myY = new Range(point3D.getY(), point3D.getY());
				else
					myY.add(point3D.getY());
				if (myZ == null)
					myZ = new Range(point3D.getZ(), point3D.getZ());
				else
					myZ.add(point3D.getZ());
			}
	}

	public Range3D(Point3I... aPoint3I) {
		if (aPoint3I == null) {
			myX = new Range();
			myY = new Range();
			myZ = new Range();
		} else
			for (Point3I point3I : aPoint3I) {
				if (myX == null)
					myX = new Range(point3I.getX(), point3I.getX());
				else
					myX.add(point3I.getX());
				if (myY == null)
					myY = new Range(point3I.getY(), point3I.getY());
				else
					myY.add(point3I.getY());
				if (myZ == null)
					myZ = new Range(point3I.getZ(), point3I.getZ());
				else
					myZ.add(point3I.getZ());
			}
	}

	public Range3D(final Range aX, final Range aY, final Range aZ) {
		myX = new Range(aX);
		myY = new Range(aY);
		myZ = new Range(aZ);
	}

	/**
	 * 
	 * @param aRange
	 * @return true if this intersects given Range3D
	 */

	public boolean intersects(Range3D aRange) {
		// A null argument gives false. Otherwise all three axes must overlap, so overlapping in X
		// and Y but not in Z still gives false.
		if (aRange == null)
			return false;
		return myX.intersects(aRange.getX()) && myY.intersects(aRange.getY())
				&& myZ.intersects(aRange.getZ());
	}

	/**
	 * 
	 * @param aRange
	 * @return true if this contains given Range3D
	 */

	public boolean contains(Range3D aRange) {
		if (aRange == null)
			return false;
		return myX.contains(aRange.getX()) && myY.contains(aRange.getY())
				&& myZ.contains(aRange.getZ());
	}

	/**
	 * @return String representation of this objects public state
	 */

	@Override
	public String toString() {
		return myX + "," + myY + "," + myZ;
	}

	public Point3D getCenterPoint() {
		return new Point3D(myX.getCenter(), myY.getCenter(), myZ.getCenter());
	}

	/**
	 * Applies Range.resize with the same factor to each axis in place; getScaled(double) does the
	 * same through getResized on a new box.
	 */
	public void scale(double aCenterFactor) {
		myX.resize(aCenterFactor);
		myY.resize(aCenterFactor);
		myZ.resize(aCenterFactor);
	}

	public void setCenterPoint(Point3D aCenterPoint3D) {
		if (aCenterPoint3D == null)
			return;
		myX.setCenter(aCenterPoint3D.getX());
		myY.setCenter(aCenterPoint3D.getY());
		myZ.setCenter(aCenterPoint3D.getZ());
	}

	public boolean contains(Point3D aPoint3D) {
		if (aPoint3D == null)
			return false;
		return myX.contains(aPoint3D.getX()) && myY.contains(aPoint3D.getY())
				&& myZ.contains(aPoint3D.getZ());
	}

	/**
	 * Width, height and depth are the widths of the X, Y and Z ranges respectively.
	 */
	public double getWidth() {
		return myX.getWidth();
	}

	public double getHeight() {
		return myY.getWidth();
	}

	public double getDepth() {
		return myZ.getWidth();
	}

	@Override
	public boolean equals(Object aObject) {
		if (!(aObject instanceof Range3D))
			return false;
		Range3D lRange = (Range3D) aObject;
		return myX.equals(lRange.getX()) && myY.equals(lRange.getY())
				&& myZ.equals(lRange.getZ());
	}

	/**
	 * Goes through setX, setY and setZ, which store clones; a null argument leaves this box
	 * unchanged.
	 */
	public void setRange(Range3D aRange3D) {
		if (aRange3D != null) {
			setX(aRange3D.getX());
			setY(aRange3D.getY());
			setZ(aRange3D.getZ());
		}
	}

	/**
	 * Widens this box in place and returns this for chaining; merge calls it on a copy instead.
	 */
	public Range3D add(Range3D aRange3D) {
		if (aRange3D != null) {
			myX.add(aRange3D.getX());
			myY.add(aRange3D.getY());
			myZ.add(aRange3D.getZ());
		}
		return this;
	}

	/**
	 * Extends this range so that it includes the given point
	 * 
	 * @param aPoint3D
	 * @return this Range3D which affected by this operation
	 */

	public Range3D add(Point3D aPoint3D) {
		if (aPoint3D != null) {
			myX.add(aPoint3D.getX());
			myY.add(aPoint3D.getY());
			myZ.add(aPoint3D.getZ());
		}
		return this;
	}

	/**
	 * Scales each axis of this box by the matching axis of the argument into a new box, and
	 * returns null when the argument is null.
	 */
	public Range3D getScaled(Range3D aRange3DFactory) {
		if (aRange3DFactory == null)
			return null;
		return new Range3D(myX == null ? null : myX.getScaled(aRange3DFactory
				.getX()), myY == null ? null : myY.getScaled(aRange3DFactory
				.getY()), myZ == null ? null : myZ.getScaled(aRange3DFactory
				.getZ()));
	}

	/**
	 * Shrinks this Range3D to completely fit into given Range
	 * 
	 * @param aRange3D
	 */

	public void limitTo(Range3D aRange3D) {
		if (aRange3D == null)
			return;
		myX.limitTo(aRange3D.getX());
		myY.limitTo(aRange3D.getY());
		myZ.limitTo(aRange3D.getZ());
	}

	public void symmetricX() {
		myX.setSymmetric();
	}

	public void symmetricY() {
		myY.setSymmetric();
	}

	public void symmetricZ() {
		myZ.setSymmetric();
	}

	public Range3D getScaled(double aScalar) {
		return new Range3D(myX.getResized(aScalar), myY.getResized(aScalar),
				myZ.getResized(aScalar));
	}

	@Override
	public Range3D clone() {
		return new Range3D(this);
	}

	/**
	 * Merge with given {@link Range3D}
	 * 
	 * @param aRange3D
	 * @return this new {@link Range3D}
	 */

	public Range3D merge(Range3D aRange3D) {
		// Works on a copy, so this box stays unchanged while the result covers both boxes.
		Range3D lRange3D = new Range3D(this);
		lRange3D.add(aRange3D);
		return lRange3D;
	}

	/**
	 * @return true if x, y and z components are a range themselves
	 */

	public boolean isRange() {
		// The null checks come first, so a partly built box reports false instead of throwing.
		if (myX == null || myY == null || myZ == null)
			return false;
		return myX.isRange() && myY.isRange() && myZ.isRange();
	}

	public void setXmin(double aXmin) {
		myX.setMin(aXmin);
	}

	public double getXmin() {
		return myX.getMin();
	}

	public void setXmax(double aXmax) {
		myX.setMax(aXmax);
	}

	public double getXmax() {
		return myX.getMax();
	}

	public void setYmax(double aYmax) {
		myY.setMax(aYmax);
	}

	public double getYmax() {
		return myY.getMax();
	}

	public void setYmin(double aYmin) {
		myY.setMin(aYmin);
	}

	public double getYmin() {
		return myY.getMin();
	}

	public void setZmin(double aZmin) {
		myZ.setMin(aZmin);
	}

	public double getZmin() {
		return myZ.getMin();
	}

	public void setZmax(double aZmax) {
		myZ.setMax(aZmax);
	}

	public double getZmax() {
		return myZ.getMax();
	}

	/**
	 * Returns the internal Range rather than a copy, so changes made through it alter this box.
	 */
	public Range getX() {
		return myX;
	}

	public Range getY() {
		return myY;
	}

	public Range getZ() {
		return myZ;
	}

	/**
	 * Stores a clone so that later changes to the caller's Range do not reach this box; a null
	 * argument is ignored and the old axis is kept.
	 */
	public void setX(Range aX) {
		if (aX != null)
			myX = aX.clone();
	}

	public void setY(Range aY) {
		if (aY != null)
			myY = aY.clone();
	}

	public void setZ(Range aZ) {
		if (aZ != null)
			myZ = aZ.clone();
	}

	public Point3D getMin() {
		return new Point3D(myX.getMin(), myY.getMin(), myZ.getMin());
	}

	public Point3D getMax() {
		return new Point3D(myX.getMax(), myY.getMax(), myZ.getMax());
	}

	public Range3D getTranslated(double aDx, double aDy, double aDz) {
		if (myX == null || myY == null || myZ == null)
			return null;
		return new Range3D(myX.getTranslated(aDx), myY.getTranslated(aDy),
				myZ.getTranslated(aDz));
	}

	public void translate(double aDx, double aDy, double aDz) {
		myX.translate(aDx);
		myY.translate(aDy);
		myZ.translate(aDz);
	}

	public Range3D getTranslated(Point3D aTranslation) {
		return getTranslated(aTranslation.getX(), aTranslation.getY(),
				aTranslation.getZ());
	}

	/**
	 * Creates a new range form given corner coordinates, which does NOT need to
	 * be min and max poinst of a range
	 * 
	 * @param aCorner1
	 * @param aCorner2
	 */

	public static Range3D getRange(Point3D aCorner1, Point3D aCorner2) {
		// The corners need not be ordered: (2,0,0) and (0,1,3) give X [0,2], Y [0,1], Z [0,3].
		// With no second corner, aCorner1 is passed three times, giving a zero-size box at that
		// point.
		if (aCorner1 == null)
			return null;
		if (aCorner2 == null)
			return new Range3D(aCorner1, aCorner1, aCorner1);
		return new Range3D(aCorner1, aCorner2);
	}

	/**
	 * Lists the corners with X varying slowest and Z fastest, like binary xyz where 0 is min and 1
	 * is max; for example, index 5 (binary 101) is (Xmax, Ymin, Zmax).
	 */
	public Point3D[] getCorners() {
		return new Point3D[] { new Point3D(getXmin(), getYmin(), getZmin()),
				new Point3D(getXmin(), getYmin(), getZmax()),
				new Point3D(getXmin(), getYmax(), getZmin()),
				new Point3D(getXmin(), getYmax(), getZmax()),
				new Point3D(getXmax(), getYmin(), getZmin()),
				new Point3D(getXmax(), getYmin(), getZmax()),
				new Point3D(getXmax(), getYmax(), getZmin()),
				new Point3D(getXmax(), getYmax(), getZmax()) };
	}

	public Point3D getAmplitudes() {
		return new Point3D(myX.getAmplitude(), myY.getAmplitude(), myZ
				.getAmplitude());
	}

	public Point3D getSize() {
		return new Point3D(getWidth(), getHeight(), getDepth());
	}

};
