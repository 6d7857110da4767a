/*
 * Stores a sequence of 2D points as two parallel ArrayD columns, one for x and one for y, and
 * gives list-style access that builds or takes VectorD objects. Each mutating method updates both
 * columns in the same order, so index i refers to the same point in each. Points can be parsed
 * from text and written back, searched exactly or by nearest distance, sorted by a shared
 * permutation, and rotated through Geometry.
 */
package de.velrovia.common.math.geom;

import de.velrovia.common.math.ArrayD;
import de.velrovia.common.math.ArrayI;
import de.velrovia.common.util.FoeDouble;
import de.velrovia.common.util.FoeErrorHandler;

import java.io.BufferedReader;
import java.io.StringReader;

public class VectorArrayD {

    /**
     * Parallel x and y columns, used directly by the constructors; getXValues and getYValues hand
     * out these same objects.
     */
    protected ArrayD myX, myY;

    public VectorArrayD() {
        this.myX = new ArrayD();
        this.myY = new ArrayD();
    }

    public VectorArrayD(int size) {
        this.myX = new ArrayD(size);
        this.myY = new ArrayD(size);
    }

    public VectorArrayD(VectorD startPoint) {
        this();
        this.add(startPoint);
    }

    public VectorArrayD(int size, int capacity) {
        this.myX = new ArrayD(size, capacity);
        this.myY = new ArrayD(size, capacity);
    }

    public VectorArrayD(VectorD startPoint, int capacity) {
        this(capacity, capacity);
        this.add(startPoint);
    }

    /**
     * Presizes both columns to the array length and appends each vector's coordinates in order; a
     * null array gives an empty list.
     */
    public VectorArrayD(VectorD[] values) {
        if (values == null) {
            this.myX = new ArrayD();
            this.myY = new ArrayD();
        } else {
            this.myX = new ArrayD(values.length);
            this.myY = new ArrayD(values.length);
            for (int i = 0; i < values.length; i++) {
                this.myX.add(values[i].myX);
                this.myY.add(values[i].myY);
            }
        }
    }

    public VectorArrayD(VectorArrayD startPoint) {
        this(startPoint, true);
    }

    /**
     * A null source gives an empty list; otherwise the copy flag is passed unchanged to both
     * ArrayD constructors.
     */
    public VectorArrayD(VectorArrayD startPoint, boolean copy) {
        if (startPoint == null) {
            this.myX = new ArrayD();
            this.myY = new ArrayD();
        } else {
            this.myX = new ArrayD(startPoint.myX, copy);
            this.myY = new ArrayD(startPoint.myY, copy);
        }
    }

    public VectorArrayD(ArrayD x, ArrayD y) {
        this(x, y, false);
    }

    /**
     * Both arrays must be present; if either is null, both columns start empty and the other
     * argument is ignored.
     */
    public VectorArrayD(ArrayD x, ArrayD y, boolean asCopy) {
        if (x == null || y == null) {
            this.myX = new ArrayD();
            this.myY = new ArrayD();
        } else {
            this.myX = new ArrayD(x, asCopy);
            this.myY = new ArrayD(y, asCopy);
        }
    }

    /**
     * Reads the format toString writes, such as "(1.0 , 2.0) ; (3.0 , 4.0)". The count of ')'
     * characters sets the array length. Each '(' marks where x starts, ',' ends x and starts y,
     * and ')' ends y and moves to the next slot. That example gives x = [1.0, 3.0] and y = [2.0,
     * 4.0]; separators outside the parentheses fall to the default case.
     */
    public VectorArrayD(String text) {
        if (text == null) {
            return;
        }

        int pos, last;
        last = 0;
        int count = 0;
        for (pos = 0; pos < text.length(); pos++) {
            if (text.charAt(pos) == ')') {
                count++;
            }
        }
        double[] x = new double[count];
        double[] y = new double[count];
        count = 0;
        for (pos = 0; pos < text.length(); pos++) {
            switch (text.charAt(pos)) {
                case '(':
                    last = pos + 1;
                    break;
                case ',':
                    x[count] = FoeDouble.parseDouble(text, last, pos);
                    last = pos + 1;
                    break;
                case ')':
                    y[count] = FoeDouble.parseDouble(text, last, pos);
                    count++;
                    break;
                default:
                    break;
            }

        }
        this.myX = new ArrayD(x);
        this.myY = new ArrayD(y);
    }

    /**
     * On an empty list size() - 1 is -1, so getVector returns null.
     */
    public VectorD lastVector() {
        return this.getVector(this.size() - 1);
    }

    public VectorD getVector(int index) {
        if (index < 0 || index >= this.size()) {
            return null;
        }
        return new VectorD(this.myX.get(index), this.myY.get(index));
    }

    /**
     * Indices below zero or above size() are passed to insert; other indices overwrite both
     * coordinates in place. A null vector changes nothing.
     */
    public void set(int index, VectorD vector) {
        if (vector == null) {
            return;
        }
        if (index < 0 || index > this.size()) {
            this.insert(index, vector);
        } else {
            this.myX.set(index, vector.myX);
            this.myY.set(index, vector.myY);
        }
    }

    /**
     * Removes the point from both columns and returns it; an out-of-range index returns null and
     * changes nothing.
     */
    public VectorD remove(int index) {
        if (index < 0 || index >= this.size()) {
            return null;
        }
        return new VectorD(this.myX.remove(index), this.myY.remove(index));
    }

    public VectorD firstVector() {
        return this.getVector(0);
    }

    /**
     * Taking the minimum keeps reads inside both columns if their lengths ever differ, for example
     * after add(ArrayD, ArrayD) with unequal arrays.
     */
    public int size() {
        return Math.min(this.myX.size(), this.myY.size());
    }

    /**
     * Uses exact == on doubles, so 0.0 matches -0.0 and a NaN coordinate never matches; returns
     * the first match or -1.
     */
    public int findIndex(VectorD vector) {
        for (int i = 0; i < this.size(); i++) {
            if (this.myX.get(i) == vector.myX && this.myY.get(i) == vector.myY) {
                return i;
            }
        }
        return -1;
    }

    public int findNearestIndex(VectorD vector) {
        return this.findNearestIndex(vector, null);
    }

    /**
     * Without maxDist, or when both of its components are infinite, the smallest Euclidean
     * distance wins, and maxX holds the best distance so far. Otherwise a point qualifies only if
     * both axis deltas are strictly below the current limits, and each finite limit then shrinks
     * to that point's delta. Example: target (0,0), maxDist (5,5), points (3,1), (2,4), (1,0.5).
     * Index 0 sets the limits to 3 and 1, index 1 fails on y, and index 2 wins. An exact hit ends
     * the search at once.
     */
    public int findNearestIndex(VectorD vector, VectorD maxDist) {
        if (vector == null) {
            return -1;
        }
        int size = this.size();

        int result = -1;
        int i, pX, pY;
        
        double x = vector.getX();
        double y = vector.getY();
        double maxX = (maxDist == null ? Double.POSITIVE_INFINITY : Math.abs(maxDist.getX()));
        double maxY = (maxDist == null ? Double.POSITIVE_INFINITY : Math.abs(maxDist.getY()));
        
        boolean ignoreMax = Double.isInfinite(maxX) && Double.isInfinite(maxY);

        // Reads the backing arrays directly from each column's offset; pX and pY advance together
        // because the two offsets can differ.
        double[] rawX = this.myX.getValues();
        double[] rawY = this.myY.getValues();
        int pos = this.myX.getOffset();
        pX = pos;
        pY = this.myY.getOffset();

        double dist, deltaX, deltaY;
        for (i = 0; i < size; i++) {
            deltaX = Math.abs(x - rawX[pX]);
            deltaY = Math.abs(y - rawY[pY]);

            if (deltaX == 0 && deltaY == 0) {
                result = i;
                break;
            } else if (ignoreMax) {
                dist = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
                if (dist < maxX) {
                    result = i;
                    maxX = dist;
                }
            } else if (deltaX < maxX && deltaY < maxY) {
                result = i;
                if (!Double.isInfinite(maxX)) {
                    maxX = deltaX;
                }

                if (!Double.isInfinite(maxY)) {
                    maxY = deltaY;
                }
            }
            pX++;
            pY++;
        }
        return result;
    }

    /**
     * Writes the points as "(x , y)" joined by " ; ", the format the String constructor reads; an
     * empty list gives an empty string.
     */
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        int count = this.size();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                buffer.append(" ; ");
            }
            buffer.append('(');
            buffer.append(this.myX.get(i));
            buffer.append(" , ");
            buffer.append(this.myY.get(i));
            buffer.append(')');
        }
        return buffer.toString();
    }

    public void add(VectorD vector) {
        if (vector != null) {
            this.myX.add(vector.myX);
            this.myY.add(vector.myY);
        }
    }

    public void add(ArrayD x, ArrayD y) {
        this.myX.add(x);
        this.myY.add(y);
    }

    public void add(double x, double y) {
        this.myX.add(x);
        this.myY.add(y);
    }

    public void add(VectorArrayD vectors) {
        if (vectors != null) {
            this.myX.add(vectors.myX);
            this.myY.add(vectors.myY);
        }
    }

    public void insert(int index, VectorD vector) {
        if (vector != null) {
            this.myX.insert(index, vector.myX);
            this.myY.insert(index, vector.myY);
        }
    }

    public final void rotate(double alpha) {
        Geometry.rotate(this.myX, this.myY, alpha);
    }

    /**
     * Clears the list first, then adds one vector per line through Geometry.vectorFromString. Any
     * exception goes to FoeErrorHandler, and the points added before it stay. Returns this list
     * for chaining.
     */
    public VectorArrayD fromString(String text) {
        try {
            this.clear();
            BufferedReader buffer = new BufferedReader(new StringReader(text));
            String line;
            while ((line = buffer.readLine()) != null) {
                this.add(Geometry.vectorFromString(line));
            }
        } catch (Exception ex) {
            FoeErrorHandler.showError(ex);
        }
        return this;
    }

    public void clear() {
        this.myX.clear();
        this.myY.clear();
    }

    /**
     * Returns the live column, so changes made through it affect this list; copyXValues returns a
     * new ArrayD instead.
     */
    public ArrayD getXValues() {
        return this.myX;
    }

    public ArrayD copyXValues() {
        return new ArrayD(this.myX);
    }

    public ArrayD getYValues() {
        return this.myY;
    }

    public ArrayD copyYValues() {
        return new ArrayD(this.myY);
    }

    public VectorArrayD get(int start, int end) {
        return this.get(start, end, false);
    }

    /**
     * Takes the same start/end slice of both columns; the copy flag goes to both ArrayD.get and
     * the new list's constructor.
     */
    public VectorArrayD get(int start, int end, boolean copy) {
        return new VectorArrayD(this.myX.get(start, end, copy), this.myY.get(start, end, copy), copy);
    }

    /**
     * Reads the column directly, without the range check that getVector makes.
     */
    public double getX(int index) {
        return myX.get(index);
    }

    public double getY(int index) {
        return myY.get(index);
    }

    /**
     * Applies one permutation to both columns so the points stay paired.
     */
    public void sort(ArrayI permutation) {
        this.myX.sort(permutation);
        this.myY.sort(permutation);
    }

    public int end() {
        return this.size() - 1;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof VectorArrayD)) {
            return false;
        }
        VectorArrayD a = (VectorArrayD) o;
        return this.myX.equals(a.getXValues()) && this.myY.equals(a.getYValues());
    }
}
