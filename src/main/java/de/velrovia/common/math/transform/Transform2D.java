/*
 * Maps 2D points, point arrays, ranges and shapes between data coordinates and screen pixels by
 * pairing one Transform per axis. Data values first pass through the axis Transforms into a target
 * range. toScreen then flips y as the range's y max minus y, so larger values sit higher on an
 * AWT-style screen; fromScreen undoes that flip and then reverts. createMatrix expresses the same
 * kind of mapping as a flat affine matrix for whole shapes. reduceLines and reducePoints thin
 * pixel arrays to what lies in a visible area.
 */
package de.velrovia.common.math.transform;

import de.velrovia.common.math.ArrayD;
import de.velrovia.common.math.ArrayI;
import de.velrovia.common.math.geom.Geometry;
import de.velrovia.common.math.geom.LineD;
import de.velrovia.common.math.geom.PointArrayD;
import de.velrovia.common.math.geom.PointArrayI;
import de.velrovia.common.math.geom.PointD;
import de.velrovia.common.math.geom.PolyLineD;
import de.velrovia.common.math.geom.Range2D;

import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

public class Transform2D {

	/**
	 * Each constant pairs an x Transform with a y Transform; because setX and setY are public,
	 * changing an axis on one of these shared instances affects every caller that uses it.
	 */
	public final static Transform2D LIN_LIN = new Transform2D(new LinearTransform(), new LinearTransform());

	public final static Transform2D LIN_LOG = new Transform2D(new LinearTransform(), new LogarithmicTransform());

	public final static Transform2D LOG_LIN = new Transform2D(new LogarithmicTransform(), new LinearTransform());

	public final static Transform2D LOG_LOG = new Transform2D(new LogarithmicTransform(), new LogarithmicTransform());

	public final static Transform2D LIN_INV = new Transform2D(new LinearTransform(), new InverseLinearTransform());

	public final static Transform2D INV_LIN = new Transform2D(new InverseLinearTransform(), new LinearTransform());

	public final static Transform2D INV_INV = new Transform2D(new InverseLinearTransform(), new InverseLinearTransform());

	protected Transform	myX;

	protected Transform	myY;

	public Transform2D(Transform transformX, Transform transformY) {
		setX(transformX);
		setY(transformY);
	}

	public Transform getX() {
		return myX;
	}

	public void setX(Transform x) {
		myX = x;
	}

	public Transform getY() {
		return myY;
	}

	public void setY(Transform y) {
		myY = y;
	}

	/**
	 * Each axis is mapped independently; a null point gives null, but the ranges are not checked
	 * for null.
	 */
	public PointD transform(PointD point, Range2D dataRange, Range2D range) {
		if (point == null)
			return null;
		return new PointD(myX.transform(point.getX(), dataRange.getX(), range.getX()), myY.transform(point.getY(), dataRange.getY(), range.getY()));
	}

	public PointD revert(PointD point, Range2D dataRange, Range2D range) {
		if (point == null)
			return null;
		return new PointD(myX.revert(point.getX(), dataRange.getX(), range.getX()), myY.revert(point.getY(), dataRange.getY(), range.getY()));
	}

	public PointArrayD transform(PointArrayD data, Range2D dataRange, Range2D range) {
		if (data == null)
			return null;

		return new PointArrayD(myX.transform(data.getXValues(), dataRange.getX(), range.getX()), myY.transform(data.getYValues(), dataRange.getY(), range.getY()));
	}

	public PointArrayD revert(PointArrayD data, Range2D dataRange, Range2D range) {
		if (data == null)
			return null;
		return new PointArrayD(myX.revert(data.getXValues(), dataRange.getX(), range.getX()), myY.revert(data.getYValues(), dataRange.getY(), range.getY()));
	}

	/**
	 * Converts in two steps: the axis Transforms map the point into range, then the two-argument
	 * overload flips y against range's y max and truncates to int.
	 */
	public Point toScreen(PointD point, Range2D dataRange, Range2D range) {
		return toScreen(transform(point, dataRange, range), range);
	}

	public PointD fromScreen(Point screen, Range2D dataRange, Range2D range) {
		return revert(fromScreen(screen, range), dataRange, range);
	}

	public PointArrayI toScreen(PointArrayD data, Range2D dataRange, Range2D range) {
		return toScreen(transform(data, dataRange, range), range);
	}

	public PointArrayD fromScreen(PointArrayI screen, Range2D dataRange, Range2D range) {
		return revert(fromScreen(screen, range), dataRange, range);
	}

	/**
	 * Walks the backing arrays from their offset up to getPos, advancing both indices together, so
	 * it stops at whichever axis runs out first; the result can hold fewer points than data.size()
	 * when NaN coordinates are dropped.
	 */
	public PointArrayI toScreen(PointArrayD data, Range2D range) {
		double[] dataPointsX = data.getXValues().getValues();
		double[] dataPointsY = data.getYValues().getValues();
		int posX = data.getXValues().getOffset();
		int endX = data.getXValues().getPos();
		int posY = data.getYValues().getOffset();
		int endY = data.getYValues().getPos();

		double ymax = range.getY().getMax();

		PointArrayI cache = new PointArrayI(data.size());
		while (posX < endX && posY < endY) {
			// skip points with NaN coordinates
			if (dataPointsX[posX] != dataPointsX[posX] || dataPointsY[posY] != dataPointsY[posY])
				;
			else {
				cache.add(dataPointsX[posX], ymax - dataPointsY[posY]);
			}
			posX++;
			posY++;
		}
		return cache;
	}

	/**
	 * Inverse of the array toScreen, without NaN skipping: each pixel becomes a double and y is
	 * flipped back, e.g. y max 300 and pixel y 50 give 250.
	 */
	public PointArrayD fromScreen(PointArrayI screen, Range2D range) {
		int[] screenX = screen.getXValues().getValues();
		int[] screenY = screen.getYValues().getValues();
		int posX = screen.getXValues().getOffset();
		int endX = screen.getXValues().getPos();
		int posY = screen.getYValues().getOffset();
		int endY = screen.getYValues().getPos();
		int cache = 0;
		double ymax = range.getY().getMax();

		double[][] data = new double[2][screen.size()];
		while (posX < endX && posY < endY) {
			data[0][cache] = screenX[posX];
			data[1][cache] = ymax - screenY[posY];
			posX++;
			posY++;
			cache++;
		}
		return new PointArrayD(new ArrayD(data[0]), new ArrayD(data[1]));
	}

	/**
	 * Example: range y max 400 and data (12.7, 100.2) give Point(12, 299), since both casts
	 * truncate.
	 */
	public Point toScreen(PointD data, Range2D range) {
		if (data == null || range == null)
			return null;
		return new Point((int) data.getX(), (int) (range.getY().getMax() - data.getY()));
	}

	public PointD fromScreen(Point screen, Range2D range) {
		if (screen == null || range == null)
			return null;
		return new PointD(screen.getX(), range.getY().getMax() - screen.getY());
	}

	public Range2D transform(Range2D range, Range2D dataRange, Range2D screenRange) {
		return new Range2D(myX.transform(range.getX(), dataRange.getX(), screenRange.getX()), myY.transform(range.getY(), dataRange.getY(), screenRange.getY()));
	}

	public Range2D revert(Range2D screenRange, Range2D dataRange, Range2D range) {
		return new Range2D(myX.revert(screenRange.getX(), dataRange.getX(), range.getX()), myY.revert(screenRange.getY(), dataRange.getY(), range.getY()));
	}

	/**
	 * Converts both corners with the three-argument point overload; here range acts as the data
	 * range and screenRange as the target.
	 */
	public Range2D toScreen(Range2D dataRange, Range2D range, Range2D screenRange) {
		return new Range2D(toScreen(dataRange.getMin(), range, screenRange), toScreen(dataRange.getMax(), range, screenRange));
	}

	public Range2D fromScreen(Range2D screen, Range2D range, Range2D screenRange) {
		// The max corner goes first because the y flip reverses vertical order: the screen corner
		// with the largest y maps to the smallest data y.
		return new Range2D(fromScreen(screen.getMax().toPoint(), range, screenRange), fromScreen(screen.getMin().toPoint(), range, screenRange));
	}

	/**
	 * Clips a pixel polyline to the band from area's x min to x max. Points left of it are only
	 * remembered in space, a segment entering from the left gets a point on the left edge, and the
	 * first point beyond the right edge ends the scan. Consecutive points sharing an x are merged
	 * into one vertical run, described by its start (space), max, min and last y.
	 */
	public PointArrayI reduceLines(PointArrayI screen, Range2D area) {
		if (screen == null || area == null)
			return null;

		int right = (int) area.getXmax();
		int left = (int) area.getXmin();

		int counter = screen.size();
		PointArrayI result = new PointArrayI(counter);
		if (counter == 0)
			return result;

		int x = 0;
		int y = 0;
		int max = 0;
		int min = 0;
		int last = 0;
		Point space = null;

		for (int i = 0; i < counter; i++) {
			x = screen.getX(i);
			y = screen.getY(i);
			if (x < left) {
				space = screen.getPoint(i);
				continue;
			}
			// first visible point
			if (space == null) {
				space = new Point(x, y);
				max = y;
				min = y;
				last = y;
				continue;
			}
			// vertical line
			if (space.x == x) {
				if (y > max)
					max = y;
				if (y < min)
					min = y;
				last = y;
				continue;
			}
			// line crosses left edge
			if (space.x < left) {
				PointD entry = new PointD(left, Geometry.getY(new LineD(space.x, space.y, x, y), left));
				result.add(entry);
			} else {
				result.add(space);
			}
			// what happened on the last vertical line
			int code = 0;
			// Bits: 1 means start differs from max, 2 start differs from min, 4 max differs from
			// last, 8 min differs from last. Example: start 10, then 3 and 7 give max 10, min 3,
			// last 7, code 2+4+8=14, so (x,3) and (x,7) follow the start; codes not listed add
			// nothing.
			if (space.y != max)
				code += 1;
			if (space.y != min)
				code += 2;
			if (max != last)
				code += 4;
			if (min != last)
				code += 8;
			switch (code) {
			case 5:
			case 7:
			case 13:
				result.add(space.x, max);
				result.add(space.x, last);
				break;
			case 6:
			case 9:
				result.add(space.x, last);
				break;
			case 10:
			case 11:
			case 14:
				result.add(space.x, min);
				result.add(space.x, last);
				break;
			case 15:
				result.add(space.x, max);
				result.add(space.x, min);
				result.add(space.x, last);
				break;
			}
			// shift space for new line
			space.x = x;
			space.y = y;
			// reset values
			max = y;
			min = y;
			last = y;
			// a point beyond the right edge ends the scan
			if (x > right) {
				space = new Point(x, y);
				break;
			}
		}
		// the new point was beyond right edge
		if (space != null && space.x > right) {
			// Closes the line at the right edge, taking y from Geometry.getY on the segment from
			// the last added point to the point past the edge.
			PointD entry = new PointD(right, Geometry.getY(new LineD(result.get(result.size() - 1), new PointD(space)), right));
			result.add(entry);
		} else {
			// Otherwise the pending start of the final run is added, so the last point is kept.
			result.add(space);
		}
		return result;
	}

	/**
	 * A null screen gives an empty array rather than null, unlike reduceLines.
	 */
	public PointArrayI reducePoints(PointArrayI screen, Range2D area) {
		if (screen == null)
			return new PointArrayI();
		else
			return screen.get(getReduceIndex(screen, area));
	}

	/**
	 * Returns indices, in input order, of the points area.contains accepts; reducePoints uses them
	 * to pick the matching points.
	 */
	public ArrayI getReduceIndex(PointArrayI screen, Range2D area) {
		if (screen == null)
			return new ArrayI();
		int counter = screen.size();
		ArrayI list = new ArrayI(counter);
		for (int i = 0; i < counter; i++) {
			if (area.contains(screen.get(i)))
				list.add(i);
		}
		return list;
	}

	/**
	 * Applies only the scale (m[0], m[3]) and translation (m[4], m[5]) of createMatrix to the
	 * corners of dataRange; since m[3] is negative, the y min and y max come out in swapped order.
	 */
	public Range2D transform(Range2D dataRange, Range2D targetRange, Range2D range, boolean b) {
		double[] matrix = createMatrix(targetRange, range, b);
		return new Range2D(matrix[0] * dataRange.getXmin() + matrix[4], matrix[0] * dataRange.getXmax() + matrix[4], matrix[3] * dataRange.getYmin() + matrix[5], matrix[3] * dataRange.getYmax() + matrix[5]);
	}

	public Shape toScreen(Shape shape, Range2D dataRange, Range2D screenRange) {
		if (shape == null || dataRange == null || screenRange == null)
			return null;
		// The six values follow the AffineTransform flat matrix order m00, m10, m01, m11, m02,
		// m12, so shear entries stay zero.
		double[] matrix = createMatrix(dataRange, screenRange, false);
		AffineTransform transform = new AffineTransform(matrix);
		return transform.createTransformedShape(shape);
	}

	public Shape toScreen(PolyLineD line, Range2D dataRange, Range2D screenRange) {
		if (line == null || dataRange == null || screenRange == null)
			return null;
		return line.toShape(createMatrix(dataRange, screenRange, false));
	}

	/**
	 * Maps dataRange linearly onto targetRange with y inverted: data y min lands at target y min
	 * plus targetY, and data y max at target y min. Example: data 0..10 by 0..5 into 0..200 by
	 * 0..100 gives scale 20 and m[5] = 100, so y = 5 maps to 0. A zero data width or height yields
	 * an infinite or NaN scale.
	 */
	protected double[] createMatrix(Range2D dataRange, Range2D targetRange, boolean keepAspect) {
		double[] m = new double[6];

		double dataX = dataRange.getXmax() - dataRange.getXmin();
		double dataY = dataRange.getYmax() - dataRange.getYmin();
		double targetX = targetRange.getXmax() - targetRange.getXmin();
		double targetY = targetRange.getYmax() - targetRange.getYmin();
		double screenOffsetX = targetRange.getXmin();
		double screenOffsetY = targetRange.getYmin();
		double scaleX = targetX / dataX;
		double scaleY = targetY / dataY;

		// Both axes take the smaller scale. If x is the limit, the top stays at target y min and
		// targetY shrinks; otherwise x is centred. Example: data 0..10 by 0..10 into 0..200 by
		// 0..100 gives scale 10 and x offset 100 - 50 = 50, so x spans 50..150.
		if (keepAspect) {
			if (scaleX < scaleY) {
				scaleY = scaleX;
				targetY = scaleX * dataY;
			} else {
				scaleX = scaleY;
				screenOffsetX = (targetRange.getXmax() + targetRange.getXmin()) / 2 - scaleX * dataX / 2;
			}
		}

		m[0] = scaleX;
		m[3] = -scaleY;
		m[4] = screenOffsetX - scaleX * dataRange.getXmin();
		m[5] = screenOffsetY + targetY + scaleY * dataRange.getYmin();

		return m;
	}
}
