/*
 * Static helpers for element-wise arithmetic, statistics, searches, level crossings,
 * interpolation, sorting and value mapping over the ArrayD and ArrayI number arrays, plus a few
 * over VectorD, PointArrayD and PointArray3D. Most array methods read the backing array from
 * getValues() between getOffset() and getPos(), and they report indexes relative to that offset.
 * The arithmetic overloads go through the protected calc methods. Each calc builds a new array
 * from one operand and passes it, with an operation code, to the in-place routines in
 * CalculateSelf. Derived operations chain these steps: movingAverage, for example, uses
 * cumulativeSum, then sub, then an in-place divide.
 */
package de.velrovia.common.math;

import de.velrovia.common.math.cubic.Point3D;
import de.velrovia.common.math.cubic.PointArray3D;
import de.velrovia.common.math.geom.Geometry;
import de.velrovia.common.math.geom.PointArrayD;
import de.velrovia.common.math.geom.PointD;
import de.velrovia.common.math.geom.Range2D;
import de.velrovia.common.math.geom.VectorArrayD;
import de.velrovia.common.math.geom.VectorD;
import de.velrovia.common.math.transform.Transform2D;

import java.util.Arrays;

/**
 * Holds no state; every member is static, and the int constants are the comparison codes that the
 * two find methods switch on.
 */
public class Calculate {

    //---------------------------------------

    public static final int EQUAL = 0;
    /**
     * UNEQUAL, GREATER_OR_LESS and LESS_OR_GREATER share code 1, so find handles all three in its
     * UNEQUAL branch; a code outside 0 to 5 matches no branch and find returns an empty index
     * list.
     */
    public static final int UNEQUAL = 1;
    public static final int GREATER_OR_LESS = 1;
    public static final int LESS_OR_GREATER = 1;
    public static final int GREATER = 2;
    public static final int GREATER_OR_EQUAL = 3;
    public static final int LESS = 4;
    public static final int LESS_OR_EQUAL = 5;

    //---------------------------------------

    public final static ArrayD mul( final ArrayD a, final ArrayD b ) {
        // Operation codes passed to calc: 1 multiplies, 2 divides, 3 adds and 4 subtracts. The
        // array-with-array forms return null when either operand is null or when the sizes differ.
        return Calculate.calc( a, b, 1 );
    }

    public final static ArrayD div( final ArrayD a, final ArrayD b ) {
        return Calculate.calc( a, b, 2 );
    }

    public final static ArrayD add( final ArrayD a, final ArrayD b ) {
        return Calculate.calc( a, b, 3 );
    }

    public final static ArrayD sub( final ArrayD a, final ArrayD b ) {
        return Calculate.calc( a, b, 4 );
    }

    public final static ArrayD mul( final ArrayD a, final double b ) {
        // The array-with-scalar forms apply b to every element and return null only when a is
        // null.
        return Calculate.calc( a, b, 1 );
    }

    public final static ArrayD div( final ArrayD a, final double b ) {
        return Calculate.calc( a, b, 2 );
    }

    public final static ArrayD add( final ArrayD a, final double b ) {
        return Calculate.calc( a, b, 3 );
    }

    public final static ArrayD sub( final ArrayD a, final double b ) {
        return Calculate.calc( a, b, 4 );
    }

    public final static ArrayD mul( final double a, final ArrayD b ) {
        // With the scalar first, calc passes a before the array to CalculateSelf, so the scalar
        // stays the first argument, which matters for div and sub.
        return Calculate.calc( a, b, 1 );
    }

    public final static ArrayD div( final double a, final ArrayD b ) {
        return Calculate.calc( a, b, 2 );
    }

    public final static ArrayD add( final double a, final ArrayD b ) {
        return Calculate.calc( a, b, 3 );
    }

    public final static ArrayD sub( final double a, final ArrayD b ) {
        return Calculate.calc( a, b, 4 );
    }

    //---------------------------------------

    public final static VectorD add( final VectorD a, final VectorD b ) {
        return new VectorD( a.getX() + b.getX(), a.getY() + b.getY() );
    }

    public final static VectorD sub( final VectorD a, final VectorD b ) {
        return new VectorD( a.getX() - b.getX(), a.getY() - b.getY() );
    }

    public final static VectorD mul( final VectorD a, final VectorD b ) {
        // mul and div of two vectors work per component, so mul is neither a dot nor a cross
        // product: (2, 3) times (4, 5) gives (8, 15).
        return new VectorD( a.getX() * b.getX(), a.getY() * b.getY() );
    }

    public final static VectorD div( final VectorD a, final VectorD b ) {
        // Division by a zero component follows double rules and gives an infinity or NaN in that
        // component rather than an exception.
        return new VectorD( a.getX() / b.getX(), a.getY() / b.getY() );
    }

    public final static VectorD add( final VectorD a, final double b ) {
        return new VectorD( a.getX() + b, a.getY() + b );
    }

    public final static VectorD sub( final VectorD a, final double b ) {
        return new VectorD( a.getX() - b, a.getY() - b );
    }

    public final static VectorD mul( final VectorD a, final double b ) {
        return new VectorD( a.getX() * b, a.getY() * b );
    }

    public final static VectorD div( final VectorD a, final double b ) {
        return new VectorD( a.getX() / b, a.getY() / b );
    }

    //-------------------------------------------

    public static PointArrayD makeUniqe( final PointArrayD points ) {
        // Returns null for null input. Each point is compared with PointD.equals against every
        // point kept so far, so the work grows with the square of the size. The first occurrence
        // of each point is kept, and input order is preserved.
        if ( points == null ) {
            return null;
        }

        final int SIZE = points.size();
        PointArrayD uniqe = new PointArrayD( SIZE );

        loop1:
        for ( int i = 0; i < SIZE; i++ ) {
            // The scan runs from the newest kept point backwards; on a match, continue loop1 moves
            // to the next input point without adding the current one.
            for ( int j = uniqe.size() - 1; j >= 0; j-- ) {
                if ( uniqe.get( j ).equals( points.get( i ) ) ) {
                    continue loop1;
                }
            }
            uniqe.add( points.get( i ) );
        }

        return uniqe;
    }

    //---------------------------------------

    public static double sum( final ArrayD array ) {

        // The result is NaN for a null array or a null backing array; an existing array with no
        // elements gives 0.
        double sum = Double.NaN;

        if ( array != null ) {
            double[] values = array.getValues();
            if ( values == null ) {
                return Double.NaN;
            }

            int i = array.getOffset();
            int m = array.getPos();

            sum = 0;
            while ( i < m ) {
                // A value equals itself unless it is NaN, so this test skips NaNs: {1, NaN, 2}
                // sums to 3.
                if ( values[ i ] == values[ i ] ) {
                    sum += values[ i ];
                }
                i++;
            }
        }

        return sum;
    }

    //---------------------------------------

    public static double average( final ArrayD array ) {

        // Averages only the non-NaN elements: for {1, NaN, 3}, cnt is 2 and the result is 2. A
        // null array gives NaN.
        if ( array == null ) {
            return Double.NaN;
        }

        int cnt = 0;
        double sum = 0;

        double[] values = array.getValues();
        int i = array.getOffset();
        int m = array.getPos();
        while ( i < m ) {
            if ( values[ i ] == values[ i ] ) {
                sum += values[ i ];
                cnt++;
            }
            i++;
        }

        // An empty array, or one holding only NaNs, leaves cnt at 0 and gives NaN instead of
        // dividing by zero.
        if ( cnt == 0 ) {
            return Double.NaN;
        } else {
            return sum / cnt;
        }
    }

    //---------------------------------------

    protected static ArrayD calc( final ArrayD a, final ArrayD b, final int operation ) {
        // The result starts as a new ArrayD built from a and is changed in place by CalculateSelf
        // with b. An operation code other than 1 to 4 matches no case and returns that array
        // unchanged.
        ArrayD result = null;

        // A null operand or a size mismatch leaves result null.
        if ( b != null && a != null && b.size() == a.size() ) {

            result = new ArrayD( a );
            switch ( operation ) {
                case 1:
                    CalculateSelf.mul( result, b );
                    break;
                case 2:
                    CalculateSelf.div( result, b );
                    break;
                case 3:
                    CalculateSelf.add( result, b );
                    break;
                case 4:
                    CalculateSelf.sub( result, b );
                    break;
            }
        }

        return result;
    }

    //-------------------------------------------

    protected static ArrayD calc( final ArrayD a, final double b, final int operation ) {
        ArrayD result = null;

        if ( a != null ) {

            // Same dispatch as the array form, with the scalar as the right operand; only a null
            // array yields null.
            result = new ArrayD( a );
            switch ( operation ) {
                case 1:
                    CalculateSelf.mul( result, b );
                    break;
                case 2:
                    CalculateSelf.div( result, b );
                    break;
                case 3:
                    CalculateSelf.add( result, b );
                    break;
                case 4:
                    CalculateSelf.sub( result, b );
                    break;
            }
        }

        return result;
    }

    //-------------------------------------------

    protected static ArrayD calc( final double a, final ArrayD b, final int operation ) {
        ArrayD result = null;

        if ( b != null ) {

            // Here the new array is built from b, and the scalar a is passed first to each
            // CalculateSelf routine.
            result = new ArrayD( b );
            switch ( operation ) {
                case 1:
                    CalculateSelf.mul( a, result );
                    break;
                case 2:
                    CalculateSelf.div( a, result );
                    break;
                case 3:
                    CalculateSelf.add( a, result );
                    break;
                case 4:
                    CalculateSelf.sub( a, result );
                    break;
            }
        }

        return result;
    }

    //-------------------------------------------

    public static ArrayI findNonNans( final VectorArrayD values ) {
        // Indexes of points whose x and y are both non-NaN.
        return findNaNs( values, false );
    }

    //-------------------------------------------

    public static ArrayI findNaNs( final VectorArrayD values ) {
        // Indexes of points whose x or y is NaN.
        return findNaNs( values, true );
    }

    //-------------------------------------------

    public static ArrayI findNaNs( final VectorArrayD values, final boolean equals ) {
        // A null input gives an empty index list rather than null.
        if ( values == null ) {
            return new ArrayI();
        }

        final int SIZE = values.size();
        // Collecting NaNs starts with SIZE / 100 + 1 slots, and collecting the others starts with
        // SIZE slots; for 250 points that is 3 against 250.
        ArrayI nanIndex = new ArrayI( equals ? ( SIZE / 100 + 1 ) : SIZE, ( SIZE / 100 + 1 ) );

        ArrayD xValues = values.getXValues();
        ArrayD yValues = values.getYValues();
        double[] xs = xValues.getValues();
        double[] ys = yValues.getValues();
        // The x and y arrays can have different offsets, so each has its own cursor. idx counts
        // from 0 and is the reported point index.
        int ix = xValues.getOffset();
        int iy = yValues.getOffset();
        int idx = 0;

        int i = 0;
        while ( i < SIZE ) {
            boolean isNan = false;
            // x != x is true only for NaN, so a point counts as NaN when either coordinate is NaN.
            if ( xs[ ix ] != xs[ ix ] || ys[ iy ] != ys[ iy ] ) {
                isNan = true;
            }

            // collects the NaN points if equals is set, otherwise the others
            if ( equals == isNan ) {
                nanIndex.add( idx );
            }

            ix++;
            iy++;
            idx++;
            i++;
        }

        return nanIndex;
    }

    //-------------------------------------------

    public static ArrayD interpolate( ArrayD values, final ArrayD xs, final ArrayD ys ) {
        // Linearly interpolates each query in values on the polyline given by xs and ys; a null
        // argument gives null.
        if ( values == null || xs == null || ys == null ) {
            return null;
        }

//        (xi − x0)/(x1 − x0) * (y1 −y0) + y0

        final int rCnt = values.size();
        final int xCnt = xs.size();
        final int yCnt = ys.size();

        // Without values, or with fewer than two points, which cannot define a segment, the result
        // gets no values added.
        if ( rCnt < 1 || xCnt < 2 || yCnt < 2 ) {
            return new ArrayD( rCnt );
        }

        final double[] r = values.getValues();
        final double[] x = xs.getValues();
        final double[] y = ys.getValues();
        ArrayD result = new ArrayD( rCnt );

        int rIdx = values.getOffset();
        int xIdx = xs.getOffset();
        int yIdx = ys.getOffset();
        // LAST stops the x cursor at the smaller of the two counts past xIdx. MAX_Y marks the end
        // of ys and is used when extrapolating beyond the last x.
        final int LAST = xIdx + Math.min( xCnt, yCnt );
        int xi = xIdx;
        int yi = yIdx;
        final int MAX_Y = yi + yCnt;

        for ( int i = 0; i < rCnt; i++ ) {
            // A NaN query is copied to the result as NaN and does not move the x cursor.
            if ( r[ rIdx ] != r[ rIdx ] ) {
                result.add( r[ rIdx ] );
                rIdx++;
                continue;
            }

            // The x and y cursors persist across queries and only move forward, so ascending
            // queries take a single pass over xs. The scan also steps over NaN x values and stops
            // at the first x not below the query. A smaller query after a larger one is evaluated
            // on the segment where the cursor already stands.
            while ( xi < LAST && ( r[ rIdx ] > x[ xi ] || x[ xi ] != x[ xi ] ) ) {
                xi++;
                yi++;
            }

            // Past the last x, the line through the last two points is extended. With xs {0, 10,
            // 20} and ys {0, 100, 400}, query 25 gives (25 - 10) / 10 * 300 + 100 = 550.
            if ( xi >= LAST ) {
                final double x0 = x[ LAST - 2 ];
                final double x1 = x[ LAST - 1 ];
                final double y0 = y[ MAX_Y - 2 ];
                result.add( ( r[ rIdx ] - x0 ) / ( x1 - x0 ) * ( y[ MAX_Y - 1 ] - y0 ) + y0 );
            } else if ( xi > xIdx ) {
                final double x0 = x[ xi - 1 ];
                final double x1 = x[ xi ];
                final double y0 = y[ yi - 1 ];
                result.add( ( r[ rIdx ] - x0 ) / ( x1 - x0 ) * ( y[ yi ] - y0 ) + y0 );
            } else if ( xi == xIdx ) {
                final double x0 = x[ xIdx ];
                final double x1 = x[ xIdx + 1 ];
                final double y0 = y[ yIdx ];
                result.add( ( r[ rIdx ] - x0 ) / ( x1 - x0 ) * ( y[ yIdx + 1 ] - y0 ) + y0 );
            } else {
                result.add( Double.NaN );
                break;
            }

            rIdx++;
        }

        return result;
    }

    //-------------------------------------------

    public static ArrayD movingAverage( final ArrayD array, int averageCount ) {
        // A null array gives null; a window under 2 returns a new ArrayD built from the input.
        if ( array == null ) {
            return null;
        }

        if ( averageCount < 2 ) {
            return new ArrayD( array );
        }

        final int arraySize = array.size();
        // A window larger than the array shrinks to the array's size, which leaves one window: the
        // mean of every element.
        if ( arraySize < averageCount ) {
            averageCount = arraySize;
        }

        // Each result element is cumSum[k + n] - cumSum[k] divided by n, the mean of n consecutive
        // elements, after the first window's sum cumSum[n - 1]. For {1, 2, 3, 4} with n 2, the
        // sums {1, 3, 6, 10} give 3 / 2 = 1.5, (6 - 1) / 2 = 2.5 and (10 - 3) / 2 = 3.5.
        final ArrayD cumSum = Calculate.cumulativeSum( array );

        // The two slices are offset by averageCount, so element k of the difference is cumSum[k +
        // n] - cumSum[k]. Inserting the first window's sum in front gives arraySize - averageCount
        // + 1 values.
        ArrayD result = Calculate.sub( cumSum.get( averageCount, arraySize ), cumSum.get( 0, arraySize - averageCount ) );
        result.insert( 0, cumSum.get( averageCount - 1 ) );
        CalculateSelf.div( result, averageCount );

        return result;
    }

    //-------------------------------------------

    public static ArrayD cumulativeSum( final ArrayD array ) {
        // A null array gives null. The running total is written directly into the new array's
        // backing storage, then myPos is set so the array reports as many elements as the input.
        if ( array == null ) {
            return null;
        }

        ArrayD csum = new ArrayD( array.size() );

        double[] r = csum.getValues();
        double[] a = array.getValues();

        int arrayStart = array.myOffset;
        int arrayEnd = array.myPos;

        int resStart = csum.myOffset;
        int resEnd = resStart + ( arrayEnd - arrayStart );

        int i = arrayStart;
        int j = resStart;

        // The first element seeds the total, and each later slot adds one input to the slot before
        // it: {1, 2, 3, 4} becomes {1, 3, 6, 10}.
        r[ j++ ] = a[ i++ ];

        while ( i < arrayEnd ) {
            r[ j ] = r[ j - 1 ] + a[ i ];
            i++;
            j++;
        }

        csum.myPos = resEnd;
        return csum;
    }

    //-------------------------------------------

    public static ArrayD difference( final ArrayD array ) {
        // Lag 1, trimmed: {1, 4, 9, 16} gives {3, 5, 7}.
        return difference( array, 1, false );
    }

    //-------------------------------------------

    public static ArrayD difference( final ArrayD array, boolean fullLenght ) {
        return difference( array, 1, fullLenght );
    }

    //-------------------------------------------

    public static ArrayD difference( final ArrayD array, final int lag ) {
        return difference( array, lag, false );
    }

    //-------------------------------------------

    public static ArrayD difference( final ArrayD array, final int lag, boolean fullLength ) {
        // Returns null for a null array, a lag below 1, or a lag larger than the array. A lag
        // equal to the size gives an empty trimmed result, or all zeros at full length.
        if ( array == null ) {
            return null;
        }

        if ( lag < 1 ) {
            return null;
        }

        final int arraySize = array.size();
        if ( arraySize < lag ) {
            return null;
        }

        final double[] a = array.getValues();
        int start = array.getOffset();
        int end = array.getPos();

        if ( fullLength ) {
            // At full length, the first lag slots keep Java's default 0.0 and the later slots hold
            // the differences, so the output lines up index for index with the input: {1, 4, 9,
            // 16} with lag 2 gives {0, 0, 8, 12}.
            double[] v = new double[ arraySize ];
            start += lag;

            for ( int j = start; j < end; j++ ) {
                // Subtracting the original offset maps backing index j to output position j -
                // offset, which leaves the first lag positions untouched.
                v[ j - array.getOffset() ] = a[ j ] - a[ j - lag ];
            }

            return new ArrayD( v, false );
        } else {
            double[] v = new double[ arraySize - lag ];
            start += lag;
            int i = 0;

            for ( int j = start; j < end; j++ ) {
                v[ i ] = a[ j ] - a[ j - lag ];
                i++;
            }

            return new ArrayD( v, false );
        }
    }

    //-------------------------------------------

    public static ArrayI find( final ArrayD array, final double value, final int type ) {
        // Returns the positions, relative to the array's start, of elements that match value under
        // the comparison code type; null or empty input gives an empty list.
        if ( array == null ) {
            return new ArrayI();
        }

        final int LENGTH = array.size();
        if ( LENGTH == 0 ) {
            return new ArrayI();
        }

        ArrayI index = new ArrayI( LENGTH / 10, LENGTH / 10 );

        double[] yData = array.getValues();
        // LOWER_VALUE and UPPER_VALUE lie Double.MIN_VALUE, the smallest positive double, on
        // either side of value. EQUAL tests the open band between them, GREATER_OR_EQUAL tests
        // above the lower one, and LESS_OR_EQUAL tests below the upper one.
        final double LOWER_VALUE = value - Double.MIN_VALUE;
        final double UPPER_VALUE = value + Double.MIN_VALUE;

        int i = array.getOffset();
        switch ( type ) {
            case EQUAL:
                // NaN never compares equal, so a NaN value is matched with Double.isNaN instead.
                if ( Double.isNaN( value ) ) {
                    int z = 0;
                    while ( z < LENGTH ) {
                        if ( Double.isNaN( yData[ i ] ) ) {
                            index.add( z );
                        }
                        z++;
                        i++;
                    }
                } else if ( Double.isInfinite( value ) ) {
                    int z = 0;
                    while ( z < LENGTH ) {
                        if ( Double.isInfinite( yData[ i ] ) ) {
                            index.add( z );
                        }
                        z++;
                        i++;
                    }
                } else {
                    int z = 0;
                    while ( z < LENGTH ) {
                        if ( yData[ i ] > LOWER_VALUE && yData[ i ] < UPPER_VALUE ) {
                            index.add( z );
                        }
                        z++;
                        i++;
                    }
                }
                break;

            case UNEQUAL:
                if ( Double.isNaN( value ) ) {
                    int z = 0;
                    while ( z < LENGTH ) {
                        if ( !Double.isNaN( yData[ i ] ) ) {
                            index.add( z );
                        }
                        z++;
                        i++;
                    }
                } else if ( Double.isInfinite( value ) ) {
                    int z = 0;
                    while ( z < LENGTH ) {
                        if ( !Double.isInfinite( yData[ i ] ) ) {
                            index.add( z );
                        }
                        z++;
                        i++;
                    }
                } else {
                    int z = 0;
                    while ( z < LENGTH ) {
                        // Both < and > are false for NaN elements, so UNEQUAL with a finite value
                        // skips NaNs.
                        if ( yData[ i ] < value || yData[ i ] > value ) {
                            index.add( z );
                        }
                        z++;
                        i++;
                    }
                }
                break;

            case GREATER:
                // z is the reported position and i the backing index, and they advance together. z
                // is declared in this case and reused by the following cases through the switch
                // block's shared scope.
                int z = 0;
                while ( z < LENGTH ) {
                    if ( yData[ i ] > value ) {
                        index.add( z );
                    }
                    z++;
                    i++;
                }
                break;

            case GREATER_OR_EQUAL:
                z = 0;
                while ( z < LENGTH ) {
                    if ( yData[ i ] > LOWER_VALUE ) {
                        index.add( z );
                    }
                    z++;
                    i++;
                }
                break;

            case LESS:
                z = 0;
                while ( z < LENGTH ) {
                    if ( yData[ i ] < value ) {
                        index.add( z );
                    }
                    z++;
                    i++;
                }
                break;

            case LESS_OR_EQUAL:
                z = 0;
                while ( z < LENGTH ) {
                    if ( yData[ i ] < UPPER_VALUE ) {
                        index.add( z );
                    }
                    z++;
                    i++;
                }
                break;
        }

        return index;
    }

    //-------------------------------------------

    public static ArrayI findCrossing( final ArrayD values, final double value ) {
        // Reports positions where an element equals value exactly, or where value lies strictly
        // between that element and the previous one.
        if ( values == null ) {
            return new ArrayI();
        }

        final int LENGTH = values.size();
        if ( LENGTH == 0 ) {
            return new ArrayI();
        }

        ArrayI index = new ArrayI( LENGTH / 10 + 1, LENGTH / 10 + 1 );

        double[] valuesData = values.getValues();
        int startIndex = values.getOffset();

        // The first element has no predecessor, so only an exact hit reports position 0.
        double lastValue = valuesData[ startIndex ];
        if ( lastValue == value ) {
            index.add( 0 );
        }

        int i = 1;
        int b = startIndex + 1;
        while ( i < LENGTH ) {
            double currentValue = valuesData[ b ];
            if ( currentValue == value ) {
                index.add( i );
            } else if ( lastValue < value && currentValue > value ) {
                index.add( i );
            } else if ( lastValue > value && currentValue < value ) {
                index.add( i );
            }

            lastValue = currentValue;
            i++;
            b++;
        }

        return index;
    }

    //-------------------------------------------

    public static ArrayI findCrossingUpward( final ArrayD array, final double levelValue ) {
        // Reports the position of each sample at or below levelValue whose successor is at or
        // above it. The position counts only if the curve later rises above maxDiff before it
        // falls below minDiff.
        if ( array == null ) {
            return new ArrayI();
        }

        final int LENGTH = array.size();
        if ( LENGTH == 0 ) {
            return new ArrayI();
        }

        ArrayI index = new ArrayI( LENGTH / 100 + 1, LENGTH / 100 + 1 );

        double[] yData = array.getValues();

        int i = 0;
        int start = array.getOffset();
        int end = array.getPos() - 1;
        double max = array.getMax();
        double min = array.getMin();
        // a crossing only counts once the values leave a 10 % band around the level
        double maxDiff = levelValue + ( max - levelValue ) * 0.1;
        // For level 0, max 10 and min -10, maxDiff is 1 and minDiff is -1. Samples {-5, 0, 2, 3}
        // report 0, because 2 passes 1 before anything drops under -1.
        double minDiff = levelValue + ( min - levelValue ) * 0.1;

        // Both loops stop before getPos() - 1, so the last sample is read only as yData[a + 1] of
        // a candidate test and never confirms a crossing.
        for ( int a = start; a < end; a++ ) {
            if ( yData[ a ] <= levelValue && yData[ a + 1 ] >= levelValue ) {
                int b = i + 1;
                // The confirmation scan moves a forward, so samples inside it are not tested again
                // as new candidates. b follows a, so i is a's index again after the scan.
                a++;
                // A touch of the level that drops back under minDiff is discarded. If neither band
                // edge is passed before the end, nothing is reported.
                while ( a < end ) {
                    if ( yData[ a ] > maxDiff ) {
                        index.add( i );
                        break;
                    } else if ( yData[ a ] < minDiff ) {
                        break;
                    }
                    a++;
                    b++;
                }
                i = b;
            }
            i++;
        }

        return index;
    }

    //-------------------------------------------

    public static ArrayI findCrossingDownward( final ArrayD array, final double levelValue ) {
        // Mirror of findCrossingUpward. A candidate needs a sample at or above the upper edge
        // followed by one at or below the lower edge, and it is reported only if the curve then
        // falls under minDiff before it rises above maxDiff.
        if ( array == null ) {
            return new ArrayI();
        }

        final int LENGTH = array.size();
        if ( LENGTH == 0 ) {
            return new ArrayI();
        }

        ArrayI index = new ArrayI( LENGTH / 100 + 1, LENGTH / 100 + 1 );

        double[] yData = array.getValues();

        int i = 0;
        int start = array.getOffset();
        int end = array.getPos() - 1;
        double max = array.getMax();
        double min = array.getMin();
        double maxDiff = levelValue + ( max - levelValue ) * 0.1;
        double minDiff = levelValue + ( min - levelValue ) * 0.1;
        // The edges lie Double.MIN_VALUE around levelValue. At level 0 they demand a sample above
        // 0 followed by one below 0, so a sample exactly at 0 never forms a candidate.
        final double UPPER_VALUE = levelValue + Double.MIN_VALUE;
        final double LOWER_VALUE = levelValue - Double.MIN_VALUE;

        for ( int a = start; a < end; a++ ) {
            if ( yData[ a ] >= UPPER_VALUE && yData[ a + 1 ] <= LOWER_VALUE ) {
                // b and i track the position of a during the confirmation scan, as in
                // findCrossingUpward.
                int b = i + 1;
                a++;
                while ( a < end ) {
                    if ( yData[ a ] < minDiff ) {
                        index.add( i );
                        break;
                    } else if ( yData[ a ] > maxDiff ) {
                        break;
                    }
                    a++;
                    b++;
                }
                i = b;
            }
            i++;
        }

        return index;
    }

    //-------------------------------------------

    public static ArrayD math( ArrayD values, final int operation ) {
        // Builds a new ArrayD from values, applies CalculateSelf.math to it with the operation
        // code, and returns that array.
        ArrayD result = new ArrayD( values );
        CalculateSelf.math( result, operation );
        return result;
    }

    public static ArrayI math( ArrayI values, final int operation ) {
        // Same as the ArrayD form, on a new ArrayI built from values.
        ArrayI result = new ArrayI( values );
        CalculateSelf.math( result, operation );
        return result;
    }

    //-------------------------------------------

    public static ArrayI signum( final ArrayD values ) {
        // Maps each element to -1, 0 or 1; NaN fails both comparisons and maps to 0.
        ArrayI signum = new ArrayI( values.size(), 10 );

        double[] v = values.getValues();
        int i = values.getOffset();
        int end = values.getPos();

        while ( i < end ) {
            signum.add( v[ i ] < 0 ? -1 : ( v[ i ] > 0 ? 1 : 0 ) );
            i++;
        }

        return signum;
    }

    //-------------------------------------------

    public static ArrayD reverse( ArrayD array ) {
        if ( array == null ) {
            return null;
        }

        // Reverses a new ArrayD built from the input with CalculateSelf.reverse and returns it;
        // null gives null.
        ArrayD result = new ArrayD( array );
        CalculateSelf.reverse( result );

        return result;
    }

    //-------------------------------------------
    //-------------------------------------------
    //-------------------------------------------

    public final static ArrayI mul( final ArrayI a, final ArrayI b ) {
        // Integer counterparts of the ArrayD operations, with the same codes 1 to 4 and the same
        // null and size rules.
        return Calculate.calc( a, b, 1 );
    }

    public final static ArrayI div( final ArrayI a, final ArrayI b ) {
        return Calculate.calc( a, b, 2 );
    }

    public final static ArrayI add( final ArrayI a, final ArrayI b ) {
        return Calculate.calc( a, b, 3 );
    }

    public final static ArrayI sub( final ArrayI a, final ArrayI b ) {
        return Calculate.calc( a, b, 4 );
    }

    public final static ArrayI mul( final ArrayI a, final int b ) {
        return Calculate.calc( a, b, 1 );
    }

    public final static ArrayI div( final ArrayI a, final int b ) {
        return Calculate.calc( a, b, 2 );
    }

    public final static ArrayI add( final ArrayI a, final int b ) {
        return Calculate.calc( a, b, 3 );
    }

    public final static ArrayI sub( final ArrayI a, final int b ) {
        return Calculate.calc( a, b, 4 );
    }

    public final static ArrayI mul( final int a, final ArrayI b ) {
        return Calculate.calc( a, b, 1 );
    }

    public final static ArrayI div( final int a, final ArrayI b ) {
        return Calculate.calc( a, b, 2 );
    }

    public final static ArrayI add( final int a, final ArrayI b ) {
        return Calculate.calc( a, b, 3 );
    }

    public final static ArrayI sub( final int a, final ArrayI b ) {
        return Calculate.calc( a, b, 4 );
    }

    //---------------------------------------

    public static int sum( final ArrayI array ) {
        // Plain total with no NaN handling, since ints have none; a null array gives 0, and a
        // total beyond the int range wraps like any int addition.
        int sum = 0;

        if ( array != null ) {
            int[] values = array.getValues();

            int i = array.getOffset();
            int m = array.getPos();

            while ( i < m ) {
                sum += values[ i ];
                i++;
            }
        }

        return sum;
    }

    //---------------------------------------

    public static int average( final ArrayI array ) {
        // Integer division of the sum by the size truncates toward zero, so {1, 2} averages to 1.
        // A null array gives 0.
        if ( array != null ) {
            return Calculate.sum( array ) / array.size();
        }

        return 0;
    }

    //---------------------------------------

    protected static ArrayI calc( final ArrayI a, final ArrayI b, final int operation ) {
        ArrayI result = null;

        if ( b != null && a != null && b.size() == a.size() ) {

            // The result is built with new ArrayI( a, true ) and changed in place; null operands
            // or differing sizes give null.
            result = new ArrayI( a, true );
            switch ( operation ) {
                case 1:
                    CalculateSelf.mul( result, b );
                    break;
                case 2:
                    CalculateSelf.div( result, b );
                    break;
                case 3:
                    CalculateSelf.add( result, b );
                    break;
                case 4:
                    CalculateSelf.sub( result, b );
                    break;
            }
        }

        return result;
    }

    //-------------------------------------------

    protected static ArrayI calc( final ArrayI a, final int b, final int operation ) {
        ArrayI result = null;

        if ( a != null ) {

            result = new ArrayI( a, true );
            switch ( operation ) {
                case 1:
                    CalculateSelf.mul( result, b );
                    break;
                case 2:
                    CalculateSelf.div( result, b );
                    break;
                case 3:
                    CalculateSelf.add( result, b );
                    break;
                case 4:
                    CalculateSelf.sub( result, b );
                    break;
            }
        }

        return result;
    }

    //-------------------------------------------

    protected static ArrayI calc( final int a, final ArrayI b, final int operation ) {
        ArrayI result = null;

        if ( b != null ) {

            result = new ArrayI( b, true );
            switch ( operation ) {
                case 1:
                    CalculateSelf.mul( a, result );
                    break;
                case 2:
                    CalculateSelf.div( a, result );
                    break;
                case 3:
                    CalculateSelf.add( a, result );
                    break;
                case 4:
                    CalculateSelf.sub( a, result );
                    break;
            }
        }

        return result;
    }

    //-------------------------------------------

    public static ArrayI interpolate( ArrayI values, final ArrayI xs, final ArrayI ys ) {
        // Same forward-only cursor walk as the ArrayD interpolate. Here LAST covers all of xs, and
        // all arithmetic is done in int.
        if ( values == null || xs == null || ys == null ) {
            return null;
        }

        final int rCnt = values.size();
        final int xCnt = xs.size();
        final int yCnt = ys.size();

        ArrayI result = new ArrayI( rCnt );

        final int[] r = values.getValues();
        final int[] x = xs.getValues();
        final int[] y = ys.getValues();

        int rIdx = values.getOffset();
        int xIdx = xs.getOffset();
        int yIdx = ys.getOffset();
        final int LAST = xIdx + xCnt;
        int xi = xIdx;
        int yi = yIdx;
        final int MAX_Y = yi + yCnt;

        for ( int i = 0; i < rCnt; i++ ) {
            int cur = r[ rIdx ];

            while ( xi < LAST && cur > x[ xi ] ) {
                xi++;
                yi++;
            }

            if ( xi >= LAST ) {
                final int x0 = x[ LAST - 2 ];
                final int x1 = x[ LAST - 1 ];
                final int y0 = y[ MAX_Y - 2 ];
                final int y1 = y[ MAX_Y - 1 ];
                // Multiplying before dividing keeps the fraction from truncating to 0, and the
                // final division truncates toward zero: xs {0, 10}, ys {0, 5} and query 3 give 3 *
                // 5 / 10 = 1.
                result.add( ( cur - x0 ) * ( y1 - y0 ) / ( x1 - x0 ) + y0 );
            } else if ( xi > xIdx ) {
                final int x0 = x[ xi - 1 ];
                final int x1 = x[ xi ];
                final int y0 = y[ yi - 1 ];
                final int y1 = y[ yi ];
                result.add( ( cur - x0 ) * ( y1 - y0 ) / ( x1 - x0 ) + y0 );
            } else if ( xi == xIdx ) {
                final int x0 = x[ xIdx ];
                final int x1 = x[ xIdx + 1 ];
                final int y0 = y[ yIdx ];
                final int y1 = y[ yIdx + 1 ];
                result.add( ( cur - x0 ) * ( y1 - y0 ) / ( x1 - x0 ) + y0 );
            } else {
                result.add( Double.NaN );
                break;
            }

            rIdx++;
        }

        return result;
    }

    //-------------------------------------------

    public static ArrayI movingAverage( final ArrayI array, int averageCount ) {
        // Same windowed sums as the ArrayD version, taken over an ArrayI cumulative sum, so the
        // averages stay in an ArrayI.
        if ( array == null ) {
            return null;
        }

        if ( averageCount < 2 ) {
            return new ArrayI( array );
        }

        final int arraySize = array.size();
        if ( arraySize < averageCount ) {
            averageCount = arraySize;
        }

        final ArrayI cumSum = Calculate.cumulativeSum( array );

        ArrayI result = Calculate.sub( cumSum.get( averageCount, arraySize ), cumSum.get( 0, arraySize - averageCount ) );
        result.insert( 0, cumSum.get( averageCount - 1 ) );
        CalculateSelf.div( result, averageCount );

        return result;
    }

    //-------------------------------------------

    public static ArrayI cumulativeSum( final ArrayI array ) {
        if ( array == null ) {
            return null;
        }

        // Same running total as the ArrayD version; int totals wrap on overflow.
        ArrayI csum = new ArrayI( array.size() );

        int[] r = csum.getValues();
        int[] a = array.getValues();

        int arrayStart = array.myOffset;
        int arrayEnd = array.myPos;

        int resStart = csum.myOffset;
        int resEnd = resStart + ( arrayEnd - arrayStart );

        int i = arrayStart;
        int j = resStart;

        r[ j++ ] = a[ i++ ];

        while ( i < arrayEnd ) {
            r[ j ] = r[ j - 1 ] + a[ i ];
            i++;
            j++;
        }

        csum.myPos = resEnd;
        return csum;
    }

    //-------------------------------------------

    public static ArrayI difference( final ArrayI array ) {
        // Lag-1 difference: {1, 4, 9, 16} gives {3, 5, 7}.
        return difference( array, 1 );
    }

    //-------------------------------------------

    public static ArrayI difference( final ArrayI array, final int lag ) {
        if ( array == null ) {
            return null;
        }

        if ( lag < 1 ) {
            return null;
        }

        final int arraySize = array.size();
        if ( arraySize < lag ) {
            return null;
        }

        // Only the trimmed form exists for ints. The result has arraySize - lag elements, and a
        // lag equal to the size gives an empty array.
        int[] v = new int[ arraySize - lag ];
        final int[] a = array.getValues();
        int start = array.getOffset();
        int end = array.getPos();

        start += lag;
        int i = 0;

        for ( int j = start; j < end; j++ ) {
            v[ i ] = a[ j ] - a[ j - lag ];
            i++;
        }

        return new ArrayI( v, false );
    }

    //-------------------------------------------

    public static ArrayI find( final ArrayI array, final int value, final int type ) {
        if ( array == null ) {
            return new ArrayI();
        }

        final int LENGTH = array.size();
        if ( LENGTH == 0 ) {
            return new ArrayI();
        }

        ArrayI index = new ArrayI( LENGTH / 10, LENGTH / 10 );

        int[] yData = array.getValues();
        // With ints, value - 1 and value + 1 make the strict tests exact. For value 5, EQUAL keeps
        // only 5, GREATER_OR_EQUAL keeps 5 and up, and LESS_OR_EQUAL keeps 5 and down.
        final int LOWER_VALUE = value - 1;
        final int UPPER_VALUE = value + 1;

        int i = array.getOffset();
        switch ( type ) {
            case EQUAL:
                // z is declared in the first case and reused by the later cases through the switch
                // block's shared scope.
                int z = 0;
                while ( z < LENGTH ) {
                    if ( yData[ i ] > LOWER_VALUE && yData[ i ] < UPPER_VALUE ) {
                        index.add( z );
                    }
                    z++;
                    i++;
                }
                break;

            case UNEQUAL:
                z = 0;
                while ( z < LENGTH ) {
                    if ( yData[ i ] < value || yData[ i ] > value ) {
                        index.add( z );
                    }
                    z++;
                    i++;
                }
                break;

            case GREATER:
                z = 0;
                while ( z < LENGTH ) {
                    if ( yData[ i ] > value ) {
                        index.add( z );
                    }
                    z++;
                    i++;
                }
                break;

            case GREATER_OR_EQUAL:
                z = 0;
                while ( z < LENGTH ) {
                    if ( yData[ i ] > LOWER_VALUE ) {
                        index.add( z );
                    }
                    z++;
                    i++;
                }
                break;

            case LESS:
                z = 0;
                while ( z < LENGTH ) {
                    if ( yData[ i ] < value ) {
                        index.add( z );
                    }
                    z++;
                    i++;
                }
                break;

            case LESS_OR_EQUAL:
                z = 0;
                while ( z < LENGTH ) {
                    if ( yData[ i ] < UPPER_VALUE ) {
                        index.add( z );
                    }
                    z++;
                    i++;
                }
                break;
        }

        return index;
    }

    //-------------------------------------------

    public static ArrayI reverse( ArrayI array ) {
        if ( array == null ) {
            return null;
        }

        ArrayI result = new ArrayI( array, true );
        CalculateSelf.reverse( result );

        return result;
    }

    //-------------------------------------------
    //-------------------------------------------
    //-------------------------------------------

    public static ArrayD interlace( ArrayD[] values ) {
        // Merges the arrays element by element in array order: {1, 2} and {10, 20} give {1, 10, 2,
        // 20}. The first array's size sets how many rounds run. Null arrays are skipped, shorter
        // ones stop contributing once exhausted, and elements of longer ones past that size are
        // dropped.
        if ( values == null || values.length == 0 || values[ 0 ] == null ) {
            return null;
        }

        ArrayD interlaced = new ArrayD( values.length * values[ 0 ].size() );
        for ( int i = 0; i < values[ 0 ].size(); i++ ) {
            for ( int j = 0; j < values.length; j++ ) {
                if ( values[ j ] == null ) {
                    continue;
                }
                if ( values[ j ].size() > i ) {
                    interlaced.add( values[ j ].get( i ) );
                }
            }
        }

        return interlaced;
    }

    //-------------------------------------------

    public static ArrayI interlace( ArrayI[] values ) {
        if ( values == null || values.length == 0 || values[ 0 ] == null ) {
            return null;
        }

        // Same round-robin merge for ints; a null or empty outer array, or a null first array,
        // gives null.
        ArrayI interlaced = new ArrayI( values.length * values[ 0 ].size() );
        for ( int i = 0; i < values[ 0 ].size(); i++ ) {
            for ( int j = 0; j < values.length; j++ ) {
                if ( values[ j ] == null ) {
                    continue;
                }
                if ( values[ j ].size() > i ) {
                    interlaced.add( values[ j ].get( i ) );
                }
            }
        }

        return interlaced;
    }

    //-------------------------------------------

    public static ArrayD interlace( ArrayD a, int times ) {
        if ( a == null ) {
            return null;
        }

        // Repeats each element times times in a row: {1, 2} with 3 gives {1, 1, 1, 2, 2, 2}, and
        // times 0 gives an empty array.
        ArrayD interlaced = new ArrayD( a.size() * times );
        for ( int i = 0; i < a.size(); i++ ) {
            double value = a.get( i );
            for ( int j = 0; j < times; j++ ) {
                interlaced.add( value );
            }
        }

        return interlaced;
    }

    //-------------------------------------------

    public static ArrayI interlace( ArrayI a, int times ) {
        if ( a == null ) {
            return null;
        }

        ArrayI interlaced = new ArrayI( a.size() * times );
        for ( int i = 0; i < a.size(); i++ ) {
            int value = a.get( i );
            for ( int j = 0; j < times; j++ ) {
                interlaced.add( value );
            }
        }

        return interlaced;
    }

    //-------------------------------------------

    public static ArrayD sort( ArrayD array ) {
        // Sorts the values from copyValues with Arrays.sort, which orders -0.0 before 0.0 and puts
        // NaNs last.
        double[] values = array.copyValues();
        Arrays.sort( values );
        return new ArrayD( values, false );
    }

    //-------------------------------------------

    public static ArrayI sort( ArrayI array ) {
        int[] values = array.copyValues();
        Arrays.sort( values );
        return new ArrayI( values, false );
    }


    //---------------------------------------

    public static int findMinIndex( final ArrayD values ) {
        // Returns the position of the first smallest element, relative to the offset; the strict <
        // keeps the earliest of equal minima. NaN never compares below anything, so it is passed
        // over. If nothing is below positive infinity, the result is -1 minus the offset.
        double[] v = values.getValues();
        int minIndex = -1;
        double min = Double.POSITIVE_INFINITY;

        int i = values.getOffset();
        int end = values.getPos();
        while ( i < end ) {
            if ( v[ i ] < min ) {
                min = v[ i ];
                minIndex = i;
            }
            i++;
        }

        return minIndex - values.getOffset();
    }

    //---------------------------------------

    public static int findMaxIndex( final ArrayD values ) {
        // Same scan for the first largest element, starting from negative infinity.
        double[] v = values.getValues();
        int maxIndex = -1;
        double max = Double.NEGATIVE_INFINITY;

        int i = values.getOffset();
        int end = values.getPos();
        while ( i < end ) {
            if ( v[ i ] > max ) {
                max = v[ i ];
                maxIndex = i;
            }
            i++;
        }

        return maxIndex - values.getOffset();
    }

    //---------------------------------------

    public static int findMinIndex( final ArrayI values ) {
        int[] v = values.getValues();
        int minIndex = -1;
        int min = Integer.MAX_VALUE;

        int i = values.getOffset();
        int end = values.getPos();
        while ( i < end ) {
            if ( v[ i ] < min ) {
                min = v[ i ];
                minIndex = i;
            }
            i++;
        }

        return minIndex - values.getOffset();
    }

    //---------------------------------------

    public static int findMaxIndex( final ArrayI values ) {
        int[] v = values.getValues();
        int maxIndex = -1;
        int max = -Integer.MAX_VALUE;

        int i = values.getOffset();
        int end = values.getPos();
        while ( i < end ) {
            if ( v[ i ] > max ) {
                max = v[ i ];
                maxIndex = i;
            }
            i++;
        }

        return maxIndex - values.getOffset();
    }

    //---------------------------------------

    public static ArrayD sortUnique( ArrayD array ) {
        // A null array gives null, and an empty one is returned as is, not as a new array.
        if ( array == null ) {
            return null;
        } else if ( array.size() == 0 ) {
            return array;
        }

        final int SIZE = array.size();
        double[] input = array.copyValues();
        // Arrays.sort puts NaNs last and -0.0 before 0.0. Because -0.0 == 0.0, only the first of
        // the two survives the duplicate test.
        Arrays.sort( input );

        ArrayD uniqe = new ArrayD( SIZE );
        int i = 0;
        while ( input[ i ] != input[ i ] ) {
            i++;
        }
        uniqe.add( input[ i++ ] );

        while ( i < SIZE ) {
            // Keeps a value only if it is not NaN and differs from its sorted predecessor: {3,
            // NaN, 1, 3} sorts to {1, 3, 3, NaN} and yields {1, 3}.
            if ( input[ i ] == input[ i ] && input[ i - 1 ] != input[ i ] ) {
                uniqe.add( input[ i ] );
            }
            i++;
        }

        return uniqe;
    }

    //---------------------------------------

    public static ArrayI sortUnique( ArrayI array ) {
        if ( array == null ) {
            return null;
        } else if ( array.size() == 0 ) {
            return array;
        }

        int[] input = array.copyValues();
        final int SIZE = input.length;
        Arrays.sort( input );

        ArrayI uniqe = new ArrayI( SIZE );
        // current tracks the last kept value: {3, 1, 3, 2} sorts to {1, 2, 3, 3} and yields {1, 2,
        // 3}.
        int current = input[ 0 ];
        uniqe.add( current );
        for ( int i = 1; i < SIZE; i++ ) {
            if ( current == input[ i ] ) {
                continue;
            }
            current = input[ i ];
            uniqe.add( current );
        }

        return uniqe;
    }

    //---------------------------------------

    public static ArrayI getSortedIndex( ArrayD array ) {
        // Returns element positions in ascending order of value, relative to the offset: {30, 10,
        // 20} gives {1, 2, 0}. Each pass i swaps in any later index with a smaller value, so slot
        // i ends up holding the smallest remaining one. The cost grows with the square of the
        // size.
        double[] v = array.getValues();

        int start = array.getOffset();
        int[] indices = new int[ array.getPos() - start ];

        for ( int i = 0; i < indices.length; i++ ) {
            // The indices hold backing positions during the sort and are shifted back by the
            // offset at the end.
            indices[ i ] = i + start;
        }

        int max = indices.length - 1;
        for ( int i = 0; i < max; i++ ) {
            for ( int j = i + 1; j <= max; j++ ) {
                if ( v[ indices[ i ] ] > v[ indices[ j ] ] ) {
                    int t = indices[ i ];
                    indices[ i ] = indices[ j ];
                    indices[ j ] = t;
                }
            }
        }

        for ( int i = 0; i < indices.length; i++ ) {
            indices[ i ] -= start;
        }

        return new ArrayI( indices );
    }

    //---------------------------------------

    public static ArrayD getHistogram( ArrayD array, final Range range, final int count ) {
        // Counts how many elements fall in each of count equal bins over range, and returns the
        // counts as doubles. SCALE turns a distance from the range minimum into a bin number: for
        // range 0 to 10 and count 5 it is 0.5, so 3 lands in bin 1. The extra slot at index count
        // holds a value exactly at the maximum, which maps to bin 5.
        final double SCALE = count / range.getWidth();
        double[] values = new double[ count + 1 ];
        final double MIN = range.getMin();

        double[] v = array.getValues();
        int id;

        int i = array.getOffset();
        int end = array.getPos();
        while ( i < end ) {
            // The cast truncates toward zero, so for the range above, -0.5 gives -0.25 and still
            // lands in bin 0.
            id = (int) ( ( v[ i ] - MIN ) * SCALE );
            values[ id ]++;
            i++;
        }

        return new ArrayD( values, false );
    }

    //---------------------------------------

    public static ArrayD convert( ArrayD values, double min, double max, double newMin, double newMax ) {
        // Maps each element linearly from min..max onto newMin..newMax: for 0..10 onto 0..100, 2.5
        // becomes 25.
        final double SCALE = ( newMax - newMin ) / ( max - min );
        final double OFFSET_FROM = min;
        final double OFFSET_TO = newMin;

        double[] v = values.getValues();
        double[] newValues = new double[ values.size() ];

        int i = 0;
        int from = values.getOffset();
        while ( from < values.getPos() ) {
            newValues[ i ] = OFFSET_TO + ( v[ from ] - OFFSET_FROM ) * SCALE;
            from++;
            i++;
        }

        return new ArrayD( newValues );
    }

    //---------------------------------------

    public static Range convert( final Range range, final Range oldRange, final Range newRange ) {
        // Delegates to the x part of Transform2D.LIN_LIN.
        return Transform2D.LIN_LIN.getX().transform( range, oldRange, newRange );
    }

    //---------------------------------------

    public static ArrayD convert( ArrayD values, Range oldRange, Range newRange ) {
        return convert( values, oldRange.getMin(), oldRange.getMax(), newRange.getMin(), newRange.getMax() );
    }

    //---------------------------------------

    public static PointArrayD convert( PointArrayD points, Range2D oldRange, Range2D newRange ) {
        // Maps x and y separately with their own range pairs, then pairs the results in a new
        // PointArrayD.
        return new PointArrayD( convert( points.getXValues(), oldRange.getX(), newRange.getX() ),
                convert( points.getYValues(), oldRange.getY(), newRange.getY() ) );
    }

    //---------------------------------------

    public static ArrayD convert( ArrayI values ) {
        // Element-wise conversion into an ArrayD; null gives null.
        if ( values == null ) {
            return null;
        }

        ArrayD r = new ArrayD( values.size() );
        for ( int i = 0; i < values.size(); i++ ) {
            r.add( values.get( i ) );
        }

        return r;
    }

    //---------------------------------------

    public static ArrayI convert( ArrayD values ) {
        // Element-wise conversion into an ArrayI through ArrayI.add; null gives null.
        if ( values == null ) {
            return null;
        }

        ArrayI r = new ArrayI( values.size() );
        for ( int i = 0; i < values.size(); i++ ) {
            r.add( values.get( i ) );
        }

        return r;
    }

    //---------------------------------------

    public static PointArrayD sort( PointArrayD points ) {
        return sort( points, true );
    }

    //---------------------------------------

    public static PointArrayD sort( PointArrayD points, boolean byX ) {
        // Sorts points by x, or by y when byX is false, moving each partner value with its key.
        // For byX false the arrays are swapped so that y becomes the key. They are swapped back at
        // the end, so the result keeps x and y in their roles.
        if ( points == null ) {
            return null;
        }

        ArrayD xValues = points.getXValues();
        ArrayD yValues = points.getYValues();

        if ( !byX ) {
            ArrayD swap = xValues;
            xValues = yValues;
            yValues = swap;
        }

        double[] x = xValues.copyValues();
        double[] y = yValues.copyValues();
        double tmp;

        boolean ok;
        int i1, i2;

        // Bubble sort: passes repeat until one makes no swap. Only a strictly greater key causes a
        // swap, so points with equal keys keep their order.
        do {
            ok = true;
            i1 = 0;
            for ( i2 = 1; i2 < x.length; i2++ ) {
                if ( x[ i1 ] > x[ i2 ] ) {
                    ok = false;

                    tmp = x[ i1 ];
                    x[ i1 ] = x[ i2 ];
                    x[ i2 ] = tmp;

                    tmp = y[ i1 ];
                    y[ i1 ] = y[ i2 ];
                    y[ i2 ] = tmp;
                }
                i1++;
            }
        } while ( !ok );

        xValues = new ArrayD( x );
        yValues = new ArrayD( y );

        if ( !byX ) {
            ArrayD swap = xValues;
            xValues = yValues;
            yValues = swap;
        }

        return new PointArrayD( xValues, yValues );
    }

    //---------------------------------------

    public static double getEffectiveValue( ArrayD values ) {
        // Root mean square, the square root of the mean of the squares: {3, 4} gives sqrt(12.5),
        // about 3.54. Null or empty input gives 0, and a NaN element makes the result NaN.
        if ( values == null || values.size() == 0 ) {
            return 0;
        }

        double[] y = values.getValues();
        double value = 0;

        int start = values.getOffset();
        int end = values.getPos();

        while ( start < end ) {
            value += y[ start ] * y[ start ];
            start++;
        }

        return Math.sqrt( value / values.size() );
    }

    //---------------------------------------

    public static double standardDeviation( ArrayD array ) {
        // Sample standard deviation, dividing by n - 1; fewer than two elements give 0.
        if ( array == null || array.size() < 2 ) {
            return 0;
        }

        double a = 0;
        double b = 0;
        double[] doubleBuffer = array.getValues();

        int n = array.size();
        int i = array.getOffset();
        int end = array.getPos();

        while ( i < end ) {
            // NaNs are skipped and lower n, so they count neither in the sums nor in the divisor.
            if ( doubleBuffer[ i ] != doubleBuffer[ i ] ) {
                n--;
                i++;
                continue;
            }

            a += doubleBuffer[ i ] * doubleBuffer[ i ];
            b += doubleBuffer[ i ];
            i++;
        }

        // Uses (n * sum of squares - square of sum) / (n * (n - 1)): {2, 4, 6} gives (3 * 56 -
        // 144) / 6 = 4, so the result is 2. Math.abs keeps a slightly negative value caused by
        // rounding away from sqrt, which would return NaN.
        return Math.sqrt( Math.abs( ( n * a - b * b ) / ( n * ( n - 1 ) ) ) );
    }

    //---------------------------------------

    public static PointArray3D sub( PointArray3D points, Point3D point ) {
        // Subtracts the point's x, y and z from the matching coordinate arrays through the ArrayD
        // scalar overloads; a null argument gives null.
        if ( points == null || point == null ) {
            return null;
        }

        return new PointArray3D( sub( points.getXValues(), point.getX() ), sub( points.getYValues(), point.getY() ),
                sub( points.getZValues(), point.getZ() ) );
    }

    //---------------------------------------

    public static PointArray3D add( PointArray3D points, Point3D point ) {
        if ( points == null || point == null ) {
            return null;
        }

        return new PointArray3D( add( points.getXValues(), point.getX() ), add( points.getYValues(), point.getY() ),
                add( points.getZValues(), point.getZ() ) );
    }

    //---------------------------------------

    public static PointArray3D mul( PointArray3D points, Point3D point ) {
        // mul and div scale each axis by that axis's coordinate of point, so (1, 2, 3) times (2,
        // 2, 0) gives (2, 4, 0).
        if ( points == null || point == null ) {
            return null;
        }

        return new PointArray3D( mul( points.getXValues(), point.getX() ), mul( points.getYValues(), point.getY() ),
                mul( points.getZValues(), point.getZ() ) );
    }

    //---------------------------------------

    public static PointArray3D div( PointArray3D points, Point3D point ) {
        if ( points == null || point == null ) {
            return null;
        }

        return new PointArray3D( div( points.getXValues(), point.getX() ), div( points.getYValues(), point.getY() ),
                div( points.getZValues(), point.getZ() ) );
    }

    //---------------------------------------

    // drops the first occurrence of the minimum and of the maximum (only for more than 5 values) and all NaNs
    public static ArrayD removeMinMax( ArrayD array ) {
        // Example: in {5, 1, 3, 1, 9, 7}, min 1 and max 9 are found, the first 1 and the 9 are
        // dropped, and {5, 3, 1, 7} remains.
        final int SIZE = array.size();
        ArrayD result = new ArrayD( SIZE );

        double min = SIZE > 5 ? array.getMin() : Double.NaN;
        double max = SIZE > 5 ? array.getMax() : Double.NaN;

        double[] values = array.getValues();
        for ( int i = array.getOffset(); i < array.getPos(); i++ ) {
            double value = values[ i ];
            // Once matched, a bound is replaced by NaN, which equals nothing, so later equal
            // values are kept. Because of the else-if order, a value equal to both bounds clears
            // only min.
            if ( value == min ) {
                min = Double.NaN;
            } else if ( value == max ) {
                max = Double.NaN;
            } else if ( value == value ) {
                result.add( value );
            }
        }

        return result;
    }

    //---------------------------------------

    public static ArrayI removeMinMax( ArrayI array ) {
        final int SIZE = array.size();
        ArrayI result = new ArrayI( SIZE );

        // Integer.MIN_VALUE and Integer.MAX_VALUE take the role that NaN plays in the ArrayD
        // version, marking a bound as absent or already used.
        int min = SIZE > 5 ? array.getMin() : Integer.MIN_VALUE;
        int max = SIZE > 5 ? array.getMax() : Integer.MAX_VALUE;

        int[] values = array.getValues();
        for ( int i = array.getOffset(); i < array.getPos(); i++ ) {
            int value = values[ i ];
            if ( value == min ) {
                min = Integer.MIN_VALUE;
            } else if ( value == max ) {
                max = Integer.MAX_VALUE;
            } else {
                result.add( value );
            }
        }

        return result;
    }

    //---------------------------------------

    public static ArrayI getInjection( ArrayD array , ArrayD M ) {
        
        // For each element, returns a position in the values copied from M, found with
        // Arrays.binarySearch, or -1 when the element lies outside M's range.
        double[] doubleBuffer = array.getValues();
        double[] t = M.copyValues();
        
        int j;
        double val;

        int i = array.getOffset();
        int end = array.getPos();
        int k = 0;
        
        Range range = M.getRange();
        int[] injection = new int[ end - i ];
        
        while( i < end ) {
            
            val = doubleBuffer[i];
            
            if( range.contains(val) ) {
                // Arrays.binarySearch returns the index on a hit and -(insertion point) - 1 on a
                // miss, and it expects t in ascending order. Negating a miss gives insertion point
                // + 1: a value between t[1] and t[2] yields 3.
                j = Arrays.binarySearch(t, val);
                if( j < 0 ) {
                    j *= -1;
                }
            
                injection[k] = j;
            } else {
                injection[k] = -1;
            }
            
            i++;
            k++;
        }
        
        return new ArrayI(injection);
    }

    //---------------------------------------

    public static PointArrayD reduce( PointArrayD points, double xValue, double yValue ) {
        // Thins the points: the first valid finite point is kept, and each later one only if
        // Geometry.isNear says it is not near the last kept point. Null gives null. The tolerance
        // on each axis is that axis range's amplitude times xValue or yValue.
        if ( points == null ) {
            return null;
        }

        PointArrayD values = new PointArrayD( points.size() / 10, points.size() / 10 );

        if ( points.size() == 0 ) {
            return values;
        }

        final Range2D RANGE = points.getRange();
        final VectorD DELTA = new VectorD( RANGE.getX().getAmplitude() * xValue, RANGE.getY().getAmplitude() * yValue );

        final int SIZE = points.size();
        PointD lastPoint = null;
        int i = 0;
        PointD point;

        while ( i < SIZE ) {
            lastPoint = points.get( i );
            // Points that fail isPoint or isFinite are skipped until a first point can be kept.
            if ( lastPoint.isPoint() ) {

                if ( !lastPoint.isFinite() ) {
                    i++;
                    continue;
                }

                values.add( lastPoint );
                break;
            }
            i++;
        }

        // The next scan starts after the first kept point; if none was found, i is already past
        // SIZE and the scan does not run.
        i++;
        while ( i < SIZE ) {
            point = points.get( i );
            if ( point.isPoint() && point.isFinite() ) {
                // Comparing with the last kept point, not the previous input, lets slow drift
                // build up until it exceeds the tolerance.
                if ( !Geometry.isNear( lastPoint, point, DELTA ) ) {
                    lastPoint = point;
                    values.add( lastPoint );
                }
            }

            i++;
        }

        return values;
    }

    //---------------------------------------

    public static double meanValue( ArrayD array ) {
        // Null or empty input gives NaN.
        if ( array == null || array.size() == 0 ) {
            return Double.NaN;
        }

        int high = 0;
        int low = 0;
        Range range = array.getRange();

        double[] values = array.getValues();
        double m;

        // halves the range 32 times towards the side holding more of the values
        int counter = 32;
        while ( counter > 0 ) {
            high = 0;
            low = 0;

            m = range.getCenter();

            int start = array.getOffset();
            int end = array.getPos();
            while ( start < end ) {
                // Only values inside the current range are counted, and values exactly at the
                // center count as high.
                if ( range.contains( values[ start ] ) ) {
                    if ( values[ start ] < m ) {
                        low++;
                    } else {
                        high++;
                    }
                }
                start++;
            }

            // The side with more values is kept, and a tie keeps the upper half. If getRange spans
            // 0 to 8, {1, 2, 7} first splits at 4 with two values below, so the maximum becomes 4.
            // The next center, 2, puts 1 low and 2 high, a tie, so the minimum becomes 2.
            if ( low > high ) {
                range.setMax( m );
            } else {
                range.setMin( m );
            }

            counter--;
        }

        // After 32 halvings the range is 2^32 times narrower than at the start, and its center is
        // returned.
        return range.getCenter();
    }

    //------------------------------------------------
    //------------------------------------------------

    public static double convert( double value, Range oldRange, Range newRange ) {
        // Maps one value from oldRange to newRange through the x part of Transform2D.LIN_LIN.
        return Transform2D.LIN_LIN.getX().transform( value, oldRange, newRange );
    }

}
