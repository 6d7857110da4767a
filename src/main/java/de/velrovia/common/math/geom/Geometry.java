package de.velrovia.common.math.geom;

import de.velrovia.common.math.ArrayD;
import de.velrovia.common.math.Calculate;
import de.velrovia.common.util.FoeErrorHandler;

/**
 * Geometric methods for vectors, polygons and stuff
 * 
 * 
 */
public class Geometry {

	/**
	 * These vectors are mutable and shared. Passing them to scale, translate, setLocation or
	 * rotateSelf changes them for every user.
	 */
	public static final VectorD X_AXIS = new VectorD(1d, 0d);
	public static final VectorD Y_AXIS = new VectorD(0d, 1d);

	/** 2D rotation of values around alpha, writing the result into givenX and givenY */
	public static void rotate(ArrayD givenX, ArrayD givenY, double alpha) {
		double cos = Math.cos(alpha);
		double sin = Math.sin(alpha);
		double[] xs = givenX.getValues();
		double[] ys = givenY.getValues();
		int xoffset = givenX.getOffset();
		int yoffset = givenY.getOffset();
		int xpos = givenX.getPos();
		int ypos = givenY.getPos();
		int j = yoffset;
		for (int i = xoffset; i < xpos && j < ypos; i++, j++) {
			// Both new values need the old xs[i] and ys[j], so they go into temporaries before
			// either array is written.
			double x = xs[i] * cos - ys[j] * sin;
			double y = xs[i] * sin + ys[j] * cos;
			xs[i] = x;
			ys[j] = y;
		}
	}

	public static PointD rotate(PointD aVector, PointD aBase, double aAlpha) {
		return new PointD(aBase, rotate(Calculate.sub(aVector, aBase), aAlpha));
	}

	public static VectorD rotate(VectorD aVector, double aAlpha) {
		return new VectorD(aVector.myX * Math.cos(aAlpha) - aVector.myY
				* Math.sin(aAlpha), aVector.myX * Math.sin(aAlpha) + aVector.myY
				* Math.cos(aAlpha));
	}

	public static VectorArrayD createNormals(PolyLineD aPoly) {
		if (aPoly == null)
			return null;
		int lineCount = aPoly.lineCount();
		VectorArrayD toReturn = new VectorArrayD(lineCount);
		for (int i = 0; i < lineCount; i++)
			toReturn.add(Geometry.getNormal(aPoly.getLine(i)));
		return toReturn;
	}

	public static final VectorD fromPolar(double aLen, double aPhi) {
		return new VectorD(aLen * Math.cos(aPhi), aLen * Math.sin(aPhi));
	}

	/**
	 * Changes vec in place. A zero-length vector gives a factor of 1/0 = infinity, so the
	 * components become NaN.
	 */
	public static VectorD normalizeSelf(final VectorD vec) {
		return scale(vec, 1 / amount(vec));
	}

	public static VectorD normalized(final VectorD vec) {
		return normalizeSelf(new VectorD(vec));
	}

	public static double distance(VectorD arg1, VectorD arg2) {
		if ((arg1 == null) || (arg2 == null))
			return Double.NaN;
		return distance(arg1.myX, arg1.myY, arg2.myX, arg2.myY);
	}

	public static double distance(VectorD arg1, double arg2x, double arg2y) {
		return distance(arg1.myX, arg1.myY, arg2x, arg2y);
	}

	public static double distance(final double arg1x, final double arg1y,
			final double arg2x, final double arg2y) {
		return amount(arg1x - arg2x, arg1y - arg2y);
	}

	public static double amount(VectorD vec) {
		return amount(vec.getX(), vec.getY());
	}

	public static double amount(final double aX, final double aY) {
		return Math.sqrt(aX * aX + aY * aY);
	}

	/** get the phi for the given vector */
	public static double polar(VectorD vector) {
		// atan2 returns (-PI, PI]. Adding 2*PI for negative y maps the result into [0, 2*PI). For
		// example, (0,-1) gives -PI/2 + 2*PI = 3*PI/2.
		return (vector.myY >= 0d ? 0d : 2d * Math.PI) + Math.atan2(
				vector.myY, vector.myX);
	}

	/**
	 * Expects the form "(x,y)". On any parse failure the error goes to FoeErrorHandler and null is
	 * returned.
	 */
	public static VectorD vectorFromString(String arg) {
		VectorD toReturn = null;
		try {
			int s1 = arg.indexOf('(');
			int s2 = arg.indexOf(',');
			int s3 = arg.indexOf(')');
			double x = Double.parseDouble(arg.substring(s1 + 1, s2));
			double y = Double.parseDouble(arg.substring(s2 + 1, s3));
			toReturn = new VectorD(x, y);
		} catch (Exception e) {
			FoeErrorHandler.showError(e);
		}
		return toReturn;
	}

	public static PointD pointFromString(String arg) {
		return new PointD(Geometry.vectorFromString(arg));
	}

	public static double angle(VectorD objA, VectorD objB) {
		double amountA = Geometry.amount(objA);
		double amountB = Geometry.amount(objB);
		// The result lies in [0, PI] with no sign. A zero-length vector gives NaN.
		return Math.acos(Geometry.scalar(objA, objB) / (amountA * amountB));
	}

	public static double angle(double Ax, double Ay, double Bx, double By) {
		return Math.acos((Ax * Bx + Ay * By)
				/ (Geometry.amount(Ax, Ay) * Geometry.amount(Bx, By)));
	}

	public static double scalar(VectorD objA, VectorD objB) {
		return objA.myX * objB.myX + objA.myY * objB.myY;
	}

	public static VectorD scale(VectorD vec, double factor) {
		return setLocation(vec, vec.myX * factor, vec.myY * factor);
	}

	public static VectorD setLocation(VectorD obj, double newX, double newY) {
		obj.myX = newX;
		obj.myY = newY;
		return obj;
	}

	public static VectorD setLocation(VectorD obj, VectorD newXY) {
		return setLocation(obj, newXY.myX, newXY.myY);
	}

	public static VectorD rotateSelf(VectorD obj, double aAlpha) {
		return setLocation(obj, obj.myX * Math.cos(aAlpha) - obj.myY
				* Math.sin(aAlpha), obj.myX * Math.sin(aAlpha) + obj.myY
				* Math.cos(aAlpha));
	}

	public static VectorD translate(VectorD obj, double aDx, double aDy) {
		return setLocation(obj, obj.myX + aDx, obj.myY + aDy);
	}

	public static VectorD translate(VectorD obj, VectorD aDxy) {
		return translate(obj, aDxy.myX, aDxy.myY);
	}

	public static LineD translate(LineD obj, double aDx, double aDy) {
		translate(obj.a, aDx, aDy);
		translate(obj.b, aDx, aDy);
		return obj;
	}

	public static LineD translate(LineD obj, VectorD aDxy) {
		return translate(obj, aDxy.myX, aDxy.myY);
	}

	public static double distance(LineD theLine, PointD thePoint) {
		double dx = theLine.b.myX - theLine.a.myX;
		double dy = theLine.b.myY - theLine.a.myY;
		// u is the position of the projection along the segment: 0 at a, 1 at b. Outside [0, 1]
		// the nearest endpoint is used. A zero-length line gives 0/0 = NaN, and NaN then falls
		// through to the last branch.
		double u = (((thePoint.myX - theLine.a.myX) * dx) + ((thePoint.myY - theLine.a.myY) * dy))
				/ ((dx * dx) + (dy * dy));
		if (u < 0d)
			return distance(thePoint, theLine.a);
		else if (u > 1d)
			return distance(thePoint, theLine.b);
		else
			return Geometry.distance(thePoint, theLine.a.myX + dx * u,
					theLine.a.myY + dy * u);
	}

	public static double angle(LineD objA, LineD objB) {
		return angle(getDirection(objA), getDirection(objB));
	}

	/**
	 * @param aLine
	 *            Line given
	 * @return VectorD The vector representing the directionand the length of
	 *         this Line
	 */

	public static VectorD getDirection(LineD aLine) {
		return new VectorD(aLine.b.myX - aLine.a.myX, aLine.b.myY - aLine.a.myY);
	}

	/**
	 * The normal vector w.r.t. the given line
	 * 
	 * @param argLine
	 *            Line given
	 * @return VectorD The normal vector of this Line, with the length of
	 *         this Line
	 */

	public static VectorD getNormal(LineD argLine) {
		// This is the direction (dx, dy) turned to (dy, -dx), with the same length. The line
		// (0,0)-(1,0) gives (0,-1).
		return new VectorD(argLine.b.myY - argLine.a.myY, argLine.a.myX
				- argLine.b.myX);
	}

	public static VectorD getNormal(VectorD aVector) {
		return new VectorD(aVector.myY, -aVector.myX);
	}

	/**
	 * @param theLine
	 *            the line to check
	 * @param yval
	 *            the y where you need the x
	 * @return x value of the given y coord Caution!! nan may be result can
	 *         happen if line is parallel to x-achse
	 */

	public static double getX(LineD theLine, double yval) {
		return ((yval - theLine.a.myY) / (theLine.b.myY - theLine.a.myY))
				* (theLine.b.myX - theLine.a.myX) + theLine.a.myX;
	}

	/**
	 * @param theLine
	 *            the line to check
	 * @param xval
	 *            the x where you need the y
	 * @return y value of the given x coord
	 */

	public static double getY(LineD theLine, double xval) {
		// A vertical line divides by zero.
		return ((xval - theLine.a.myX) / (theLine.b.myX - theLine.a.myX))
				* (theLine.b.myY - theLine.a.myY) + theLine.a.myY;
	}

	/**
	 * @param aLine
	 * @param aPoint
	 * @return true if given aPoint is on given aLine
	 */

	public static boolean contains(LineD aLine, PointD aPoint) {
		// The tolerance is absolute and does not scale with the line length.
		return distance(aLine, aPoint) < 1e-10;
	}

	/**
	 * Returns the distance between the two vectors in x direction.
	 * 
	 * @param pA
	 *            Coordinates of the first point.
	 * @param pB
	 *            Coordinates of the second point.
	 * @return the distance between the two points in x direction.
	 */

	public static double xDistance(VectorD pA, VectorD pB) {
		if ((pA == null) || (pB == null))
			return Double.NaN;
		return Math.abs(pA.myX - pB.myX);
	}

	/**
	 * Returns the distance between the two vectors in y direction.
	 * 
	 * @param pA
	 *            Coordinates of the first point.
	 * @param pB
	 *            Coordinates of the second point.
	 * @return the distance between the two points in y direction.
	 */

	public static double yDistance(VectorD pA, VectorD pB) {
		if ((pA == null) || (pB == null))
			return Double.NaN;
		return Math.abs(pA.myY - pB.myY);
	}

	/**
	 * Determines by the defined maximum distance whether the two points pA
	 * Coordinates and pB Coordinates are diiferent (=return false) or too close
	 * (=return true). 'Too close' means there is a rectangle with center in pA
	 * and a the size of given tolerance, which contains the position for pB.
	 * 
	 * @param dX
	 *            > 0 = the given pA must not be 'maxDist' apart from pB in x
	 *            direction.
	 * @param dY
	 *            > 0 = the given pA must not be 'maxDist' apart from pB in y
	 *            direction.
	 * @return true if the two vectors are positioned in the range of given
	 *         'maxDist'.
	 */

	public static boolean isNear(VectorD pA, VectorD pB, double dX, double dY) {
		if ((pA == null) || (pB == null))
			return false;
		return (Math.abs(pA.myX - pB.myX) < dX)
				&& (Math.abs(pA.myY - pB.myY) < dY);
	}

	/**
	 * Determines by the defined maximum distance whether the two points pA
	 * Coordinates and pB Coordinates are diiferent (=return false) or too close
	 * (=return true). 'Too close' means there is a rectangle with center in pA
	 * and a the size of given tolerance, which contains the position for pB.
	 * 
	 * @param pA
	 *            Coordinates of point 1.
	 * @param pB
	 *            Coordinates of point 2.
	 * @param maxDist
	 *            VectorD contains the maximum distance. If a value of maxDist is
	 *            NaN, then the related test will be skipped.
	 * 
	 * @return true if the two vectors are positioned in the range of given
	 *         'maxDist'.
	 */

	public static boolean isNear(VectorD pA, VectorD pB, VectorD maxDist) {
		if ((pA == null) || (pB == null) || (maxDist == null))
			return false;
		// x != x is true only for NaN, which skips the x test. If both tolerances are NaN, the y
		// comparison with NaN returns false.
		if (maxDist.myX != maxDist.myX)
			return (Math.abs(pA.myY - pB.myY) < Math.abs(maxDist.myY));
		else if (maxDist.myY != maxDist.myY)
			return (Math.abs(pA.myX - pB.myX) < Math.abs(maxDist.myX));
		else
			return (Math.abs(pA.myX - pB.myX) < Math.abs(maxDist.myX))
					&& (Math.abs(pA.myY - pB.myY) < Math.abs(maxDist.myY));

	}

	/**
	 * Subtracts vector p2 from vector pM
	 * 
	 * @param p2
	 *            the first vector
	 * @param pM
	 *            the second vector
	 * @return pM - p2
	 */

	public static VectorD sub(VectorD p2, VectorD pM) {
		if ((p2 == null) || (pM == null))
			return null;
		// The argument order is reversed: the result is pM - p2.
		return new VectorD(pM.getX() - p2.getX(), pM.getY() - p2.getY());
	}

	/**
	 * Returns the mathematic linear vector, g(x) fullfils the equation "y =
	 * m(onx) + n(ony)", meaning its x value is the slope "m" of the linear
	 * vector and its y value the value n on the "y" axis, where it reasches -
	 * if prolonged - the y axis.
	 * 
	 * @param p1
	 *            point with lowest x
	 * @param p2
	 *            point with highest x
	 * @return the resulting vector.
	 */

	public static VectorD getLinear(VectorD p1, VectorD p2) {
		if ((p1 == null) || (p2 == null))
			return null;
		VectorD diff = sub(p1, p2);
		// Equal x values give an infinite or NaN slope. For example, p1=(1,3) and p2=(3,7) give
		// m=4/2=2 and n=3-1*2=1.
		double m = diff.getY() / diff.getX();
		return new VectorD(m, p1.getY() - (p1.getX() * m));
	}

}
