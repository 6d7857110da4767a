package de.velrovia.common.math.geom;

import de.velrovia.common.math.ArrayD;
import de.velrovia.common.math.ArrayI;
import de.velrovia.common.math.Calculate;
import de.velrovia.common.math.CalculateSelf;
import de.velrovia.common.math.Range;

/**
 * Array of two dimensional points
 * 
 * 
 */
public class PointArrayD extends VectorArrayD {

	public PointArrayD() {
		super();
	}

	public PointArrayD(final int aMaxSize) {
		super(aMaxSize);
	}

	public PointArrayD(final PointD aVect) {
		super(aVect);
	}

	public PointArrayD(final int aSize, final int aCapacity) {
		super(aSize, aCapacity);
	}

	public PointArrayD(final PointD aVect, final int aCapacity) {
		super(aVect, aCapacity);
	}

	public PointArrayD(final PointD[] aVectors) {
		super(aVectors);
	}

	public PointArrayD(final VectorArrayD aVector) {
		super(aVector, true);
	}

	public PointArrayD(final ArrayD pxs, final ArrayD pys) {
		super(pxs, pys);
	}

	public PointArrayD(final ArrayD pxs, final ArrayD pys,
			final boolean copyValues) {
		super(pxs, pys, copyValues);
	}

	public PointArrayD(final VectorArrayD aVector, final boolean copyValues) {
		super(aVector, copyValues);
	}

	public PointArrayD(final String aIdentifier) {
		super(aIdentifier);
	}

	/**
	 * Construct a new poinArrayD
	 * 
	 * @param pxs
	 *            the array of x coords
	 * @param pys
	 *            the array of y coords
	 */

	public PointArrayD(final double[] pxs, final double[] pys) {
		super();
		// Replaces the arrays created by super().
		myX = new ArrayD(pxs);
		myY = new ArrayD(pys);
	}

	/**
	 * Constructs an open PolyLineD from this array
	 * 
	 * @return a PolyLineD from this Polygon
	 */

	public PolyLineD getPolyLine() {
		return getPolyLine(false);
	}

	/**
	 * Constructs an optional closed PolyLineD
	 * 
	 * @param aClosed
	 * @return a PolyLineD from this Polygon
	 */

	public PolyLineD getPolyLine(boolean aClosed) {
		return new PolyLineD(aClosed, this);
	}

	/**
	 * Computes the shortest distance of a passed point to the points of the PtL
	 * 
	 * @param aPoint
	 *            the field which is to be compared
	 * @return the shortest distance between the passed vector and the point of
	 *         the PtL
	 */

	public double distance(PointD aPoint) {
		// An empty array returns positive infinity.
		double minDist = Double.POSITIVE_INFINITY;
		int i = 0;
		int len = size();
		double dist = 0;
		for (; i < len; i++) {
			dist = Geometry.distance(aPoint, myX.get(i), myY.get(i));
			if (dist < minDist)
				minDist = dist;
		}
		return minDist;
	}

	public PointD get(final int anIdx) {
		return new PointD(myX.get(anIdx), myY.get(anIdx));
	}

	public PointD last() {
		return get(size() - 1);
	}

	public PointD first() {
		return get(0);
	}

	/**
	 * Translates the complete PolyData with the given offset in x and y
	 * 
	 * @param aXY
	 */

	public void translate(VectorD aXY) {
		if (aXY != null) {
			CalculateSelf.add(myX, aXY.myX);
			CalculateSelf.add(myY, aXY.myY);
		}
	}

	public void rotate(PointD aCenterPoint, double aAlpha) {
		// The order matters: shift the center to the origin, rotate there, then shift back.
		translate(Calculate.mul(aCenterPoint, -1d));
		rotate(aAlpha);
		translate(aCenterPoint);
	}

	/**
	 * Calculates the center, i.e. the mean of the 2D data
	 */

	public PointD getCenter() {
		return new PointD(Calculate.average(myX), Calculate.average(myY));
	}

	/**
	 * Get the 2D range of PointArray
	 */

	public Range2D getRange() {
		return new Range2D(myX.getRange(), myY.getRange());
	}

	/**
	 * Get the linear interpolation of poinD at argument x-Location
	 * 
	 * @param argument
	 *            x-Location to be interpolated
	 * @return the interpolated point
	 */

	public PointD interpolate(double argument) {
		int i = 0;
		int len = size();
		double valuex = -1;
		boolean earlyExit = false;
		// Finds the first x not below the argument. This assumes ascending x values, as checked by
		// isContinuous().
		while (i < len) { // determine value of index before hand.
			valuex = myX.get(i);
			earlyExit = (valuex == argument);
			if (earlyExit || (valuex > argument)) {
				break;
			}
			i++;
		}
		if (earlyExit)
			return get(i);
		// Null when the argument lies before the first x or after the last x.
		if ((i <= 0) || (i >= len)) { // argument outside of the data
			return null;
		}
		PointD preVect = get(i - 1);
		PointD postVect = get(i);
		// Here preVect.myX < argument < postVect.myX holds strictly, so the divisor is never zero.
		// For example, with points (0,10) and (2,20), argument 1 gives x=0.5 and y=15.
		double x = (argument - preVect.myX) / (postVect.myX - preVect.myX);
		double y = preVect.myY + ((postVect.myY - preVect.myY) * x);
		return new PointD(argument, y);
	}

	/**
	 * Returns the Value with the argument x-value that is nearest to the
	 * argument element.
	 * 
	 * @param arg
	 *            Element whose nearest value is to be determined
	 * @return The nearest Value.
	 */

	public PointD nearest(double arg) {
		int i = 0;
		int min = -1;
		double temp;
		int len = size();
		double minRating = Double.POSITIVE_INFINITY;
		while (i < len) {
			temp = Math.abs(myX.get(i) - arg);
			// An exact hit stops the scan. On ties otherwise, the strict comparison keeps the
			// first index.
			if (temp == 0) {
				min = i;
				break;
			}
			if (minRating > temp) {
				min = i;
				minRating = temp;
			}
			i++;
		}
		return get(min);
	}

	/**
	 * Determine the nearest vector to the point within given tolerance
	 * 
	 * @param point
	 * @param aTolerance
	 * @return nearest PointD
	 */

	public PointD nearest(PointD point, VectorD aTolerance) {
		int nearest = findNearestIndex(point, aTolerance);
		return get(nearest);
	}

	/**
	 * generate a new PolyData by selecting the points in the underlying polygon
	 * specified by the index in idxToGet.
	 * 
	 * @param argIndexesToGet
	 * @return new PolyData
	 */

	public PointArrayD getArray(ArrayI argIndexesToGet) {
		return new PointArrayD(myX.get(argIndexesToGet), myY
				.get(argIndexesToGet));
	}

	/**
	 * generate a new PolyData by selecting the points in the underlying polygon
	 * specified by the index in idxToGet.
	 * 
	 * @param idxToGet
	 * @return new PolyData
	 */

	public PointArrayD getArray(int[] idxToGet) {
		return new PointArrayD(myX.get(idxToGet), myY.get(idxToGet));
	}

	@Override
	public PointArrayD get(int aFrom, int aTo) {
		return get(aFrom, aTo, false);
	}

	@Override
	public PointArrayD get(int aFrom, int aTo, boolean aInclusive) {
		return new PointArrayD(myX.get(aFrom, aTo, aInclusive)
				, myY.get(aFrom, aTo, aInclusive));
	}

	public PointArrayD get(ArrayI aToGet) {
		return new PointArrayD(myX.get(aToGet), myY.get(aToGet));
	}

	@Override
	public boolean equals(Object aObj) {
		// A plain VectorArrayD never equals a PointArrayD from this side.
		if (!(aObj instanceof PointArrayD))
			return false;
		return super.equals(aObj);
	}

	/**
	 * Generate a new PointList which is defined by the given range
	 * 
	 * @param aRangeToGet
	 * @return a new PointList if range overlaps this PointArrayD, otherwise
	 *         null;
	 */

	public PointArrayD get(Range aRangeToGet) {
		return get(aRangeToGet, false);
	}

	public PointArrayD get(Range aRangeToGet, boolean aInclusive) {
		if (aRangeToGet == null)
			return null;
		int i = myX.findGreater(aRangeToGet.getMin(), true);
		if (i < 0)
			return null;
		// Inclusive mode widens the selection by one index at each end.
		if (aInclusive)
			i--;
		int ii = myX.findGreater(i, aRangeToGet.getMax(), true);
		// When no x exceeds the maximum, the selection runs to the end.
		if (ii < 0)
			ii = size();
		if (aInclusive)
			ii++;
		return get(i, ii);
	}

	/**
	 * @return true if the x values are continuously increasing
	 */

	public boolean isContinuous() {
		return myX.isContinuous();
	}
}
