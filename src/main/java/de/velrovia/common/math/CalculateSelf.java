/*
 * Static in-place arithmetic and element-wise transforms for ArrayD and ArrayI buffers, plus
 * per-axis operations on point arrays. Each ArrayD and ArrayI method works only on the live slice
 * from the array's offset up to its pos, and it writes results over the input instead of returning
 * them. Most methods return early when the array argument is null. Simpler methods back the
 * composite ones: scalar sub and div on doubles forward to add and mul. movingAverage chains
 * cumulativeSum, in-place window differencing, a shift to the front, resize and a scalar div. The
 * PointArray3D and Range-based methods apply the scalar or Range overloads once per coordinate
 * column.
 */
package de.velrovia.common.math;

import de.velrovia.common.math.cubic.Point3D;
import de.velrovia.common.math.cubic.PointArray3D;
import de.velrovia.common.math.geom.PointArrayD;
import de.velrovia.common.math.geom.Range2D;

import java.util.Arrays;

/**
 * Holds no state: every method is static and overwrites the array it is given, so callers that
 * still need the input must copy it first.
 */
public class CalculateSelf
{
    /**
     * Modi für math(...)
     */
    public static final int ABS = 0;
    public static final int ACOS = 1;
    public static final int ASIN = 2;
    public static final int ATAN = 3;
    public static final int COS = 4;
    public static final int EXP = 5;
    public static final int LOG = 6;
    public static final int SIN = 7;
    public static final int SQRT = 8;
    public static final int TAN = 9;
    public static final int SGN = 10;
    public static final int DEG = 11;
    public static final int RAD = 12;
    public static final int LOG_NON_ZERO = 13;

    /**
     * Multipliziert a mit scalar
     *
     * @param a     ArrayD
     * @param scalar double
     */
    public static void mul(ArrayD a, double scalar)
    {
        // Only slots from myOffset up to but not including myPos are touched, so storage outside
        // that slice in myVector keeps its values; myChanged is set even when the slice is empty.
        if (a == null)
            return;
        for (int i = a.myOffset; i < a.myPos; i++)
        {
            a.myVector[i] *= scalar;
        }
        a.myChanged = true;
    }

    /**
     * Addiert den scalar zu a
     *
     * @param a     ArrayD
     * @param scalar double
     */
    public static void add(ArrayD a, double scalar)
    {
        if (a == null)
            return;
        for (int i = a.myOffset; i < a.myPos; i++)
        {
            a.myVector[i] += scalar;
        }
        a.myChanged = true;
    }

    /**
     * Subtrahiert den scalar von a
     *
     * @param a     ArrayD
     * @param scalar double
     */
    public static final void sub(ArrayD a, double scalar)
    {
        // Adding the negated scalar gives the same result as subtracting it, so add does the loop
        // and sets the changed flag.
        add(a, -scalar);
    }

    /**
     * Dividiert a durch scalar
     *
     * @param a     ArrayD
     * @param scalar double
     */
    public static final void div(ArrayD a, double scalar)
    {
        // A division per element is replaced by multiplying with the reciprocal. A scalar of 0
        // makes the factor Infinity, so nonzero entries become signed Infinity and zero entries
        // become NaN, and results can differ from true division in the last bit.
        mul(a, 1d / scalar);
    }

    /**
     * Multipliziert scalar mit a
     *
     * @param scalar double
     * @param a     ArrayD
     */
    public static void mul(double scalar, ArrayD a)
    {
        mul(a, scalar);
    }

    /**
     * Addiert den scalar zu a
     *
     * @param scalar double
     * @param a     ArrayD
     */
    public static void add(double scalar, ArrayD a)
    {
        add(a, scalar);
    }

    /**
     * Subtrahiert den scalar von a
     *
     * @param scalar double
     * @param a     ArrayD
     */
    public static final void sub(double scalar, ArrayD a)
    {
        // Operand order matters here, so this cannot forward to add: each element becomes scalar
        // minus element, e.g. scalar 10 on 3,4 gives 7,6.
        if (a == null)
            return;
        for (int i = a.myOffset; i < a.myPos; i++)
        {
            a.myVector[i] = scalar - a.myVector[i];
        }
        a.myChanged = true;
    }

    /**
     * Dividiert scalar durch a
     *
     * @param scalar double
     * @param a     ArrayD
     */
    public static final void div(double scalar, ArrayD a)
    {
        // Each element becomes scalar divided by it, so a zero element turns into signed Infinity,
        // or NaN when the scalar is 0 as well.
        if (a == null)
            return;
        for (int i = a.myOffset; i < a.myPos; i++)
        {
            a.myVector[i] = scalar / a.myVector[i];
        }
        a.myChanged = true;
    }

    /**
     * a[i] *= b[i]
     *
     * @param a ArrayD
     * @param b ArrayD
     */
    public static void mul(ArrayD a, ArrayD b)
    {
        if (a == null || b == null)
            return;
        // With different sizes the call returns without writing, leaving a unchanged.
        if (b.size() != a.size())
            return;
        int ai = a.myOffset;
        // Each array is walked from its own offset, so elements are paired by position within the
        // live slice, not by index in the backing buffers; a and b may be the same object, which
        // squares each element.
        int bi = b.myOffset;
        while (ai < a.myPos)
        {
            a.myVector[ai++] *= b.myVector[bi++];
        }
        a.myChanged = true;
    }

    /**
     * a[i] += b[i]
     */
    public static void add(ArrayD a, ArrayD b)
    {
        if (a == null || b == null)
            return;
        if (b.size() != a.size())
            return;
        int ai = a.myOffset;
        int bi = b.myOffset;
        while (ai < a.myPos)
        {
            a.myVector[ai++] += b.myVector[bi++];
        }
        a.myChanged = true;

    }

    /**
     * a[i] -= b[i]
     */
    public static void sub(ArrayD a, ArrayD b)
    {
        if (a == null || b == null)
            return;
        if (b.size() != a.size())
            return;
        int ai = a.myOffset;
        int bi = b.myOffset;
        while (ai < a.myPos)
        {
            a.myVector[ai++] -= b.myVector[bi++];
        }
        a.myChanged = true;
    }

    /**
     * a[i] /= b[i]
     */
    public static void div(ArrayD a, ArrayD b)
    {
        if (a == null || b == null)
            return;
        if (b.size() != a.size())
            return;
        int ai = a.myOffset;
        int bi = b.myOffset;
        while (ai < a.myPos)
        {
            // A zero element of b yields signed Infinity, or NaN when the a element is also zero,
            // as usual for doubles.
            a.myVector[ai++] /= b.myVector[bi++];
        }
        a.myChanged = true;
    }

    /**
     * Bildet das moving average
     */
    public static void movingAverage(ArrayD in, int moving_average_width)
    {
        // A width below 2 returns at once, since a window of one element would leave every value
        // as it is.
        if (in == null || moving_average_width < 2)
            return;
        int in_length = in.size();
        // When the width is clamped to the length, the subtraction loop below never runs, the
        // total sum is moved to the front and the size becomes 1, so the result is the single mean
        // of all elements.
        if (in_length < moving_average_width)
            moving_average_width = in_length;
        // Turns the values into running sums in place, so each window sum becomes the difference
        // of two running sums that lie width positions apart.
        cumulativeSum(in);
        double[] in_values = in.getValues();
        int in_offset = in.getOffset();
        int in_pos = in.getPos();

        // Walks backward so that values[ix] is still a running sum, not yet a window sum, when it
        // is subtracted; index in_offset + width - 1 already holds the first window sum and is
        // never changed.
        int ix = in_pos - moving_average_width - 1;
        int ox = in_pos - 1;
        while (ix >= in_offset)
        {
            in_values[ox--] -= in_values[ix--];
        }
        // A slice of n elements has n - width + 1 full windows, so the end index shrinks by width
        // - 1, e.g. 4 elements and width 2 leave 3 windows.
        in_pos -= moving_average_width - 1;
        // This moves the window sums, from the first full window on, to the front. Example with
        // width 2 on 1,2,3,4: the sums 1,3,6,10 become 1,3,5,7, the front copy gives 3,5,7 and the
        // division gives 1.5,2.5,3.5.
        ix = in_offset + moving_average_width - 1;
        ox = in_offset;
        while (ox < in_pos)
        {
            in_values[ox++] = in_values[ix++];
        }
        // Shrinks the array to the moved window sums before dividing, so the live slice ends up
        // holding only averages.
        in.resize(in_pos - in_offset);
        div(in, moving_average_width);
    }

    /**
     * Berechnet die cumulative Sum Werte
     */
    public static void cumulativeSum(ArrayD in)
    {
        if (in == null)
            return;
        double[] values = in.getValues();
        int offset = in.myOffset;
        int pos = in.myPos;
        // Starts at the second element and adds the already summed predecessor, e.g. 1,2,3 becomes
        // 1,3,6; a slice with fewer than two elements is unchanged.
        for (int i = offset + 1; i < pos; i++)
            values[i] += values[i - 1];
    }

    /**
     * With the flag set, the length is kept and 0 goes in front of the pairwise differences, e.g.
     * 2,5,9 becomes 0,3,4. Without it, one element is dropped, e.g. 2,5,9 becomes 3,4.
     */
    public static void difference(ArrayD in, boolean init_with_first_value_instead_of_difference)
    {
        if (in == null)
            return;

        int in_offset = in.getOffset();
        int in_pos = in.getPos();
        int in_size = in_pos - in_offset;
        double[] values = in.getValues();
        if (init_with_first_value_instead_of_difference)
        {
            // Backward order, so values[index - 1] is still the original value when it is read.
            int index = in_pos - 1;
            while (index > in_offset)
            {
                values[index] -= values[index - 1];
                index--;
            }
            values[in_offset] = 0;
        }
        else
        {
            // Forward order works here because each step writes only the slot at index, so
            // values[index + 1] is still original when read.
            int index = in_offset;
            // The last element has no successor, so the loop stops one short of the old end.
            in_pos--;
            while (index < in_pos)
            {
                values[index] = values[index + 1] - values[index];
                index++;
            }
            in.resize(in_size - 1);
        }
    }

    /**
     * Differenziere einen Vektor (in-place), das Ergebnis ist um 1 kürzer
     */
    public static void difference(ArrayD in)
    {
        difference(in, false);
    }

    /**
     * Berechnet für alle Elemente die Werte der Mathematischen Funktionen
     *
     * @param in   ArrayD
     * @param mode ABS bis LOG_NON_ZERO (0 bis 13)
     */
    public static void math(ArrayD in, int mode)
    {
        // A mode that is none of the constants matches no case, and the values are left unchanged.
        if (in == null)
            return;
        double[] in_values = in.getValues();
        int in_offset = in.getOffset();
        int in_pos = in.getPos();
        int i = in_offset;
        switch (mode)
        {
            case ABS:
                while (i < in_pos)
                {
                    in_values[i] = Math.abs(in_values[i]);
                    i++;
                }
                break;
            // Math.acos and, below, Math.asin return NaN for values outside -1..1.
            case ACOS:
                while (i < in_pos)
                {
                    in_values[i] = Math.acos(in_values[i]);
                    i++;
                }
                break;
            case ASIN:
                while (i < in_pos)
                {
                    in_values[i] = Math.asin(in_values[i]);
                    i++;
                }
                break;
            case ATAN:
                while (i < in_pos)
                {
                    in_values[i] = Math.atan(in_values[i]);
                    i++;
                }
                break;
            case COS:
                while (i < in_pos)
                {
                    in_values[i] = Math.cos(in_values[i]);
                    i++;
                }
                break;
            case EXP:
                while (i < in_pos)
                {
                    in_values[i] = Math.exp(in_values[i]);
                    i++;
                }
                break;
            // Math.log returns -Infinity for 0 and NaN for negative values.
            case LOG:
                while (i < in_pos)
                {
                    in_values[i] = Math.log(in_values[i]);
                    i++;
                }
                break;
            case SIN:
                while (i < in_pos)
                {
                    in_values[i] = Math.sin(in_values[i]);
                    i++;
                }
                break;
            case SQRT:
                while (i < in_pos)
                {
                    in_values[i] = Math.sqrt(in_values[i]);
                    i++;
                }
                break;
            case TAN:
                while (i < in_pos)
                {
                    in_values[i] = Math.tan(in_values[i]);
                    i++;
                }
                break;
            case SGN:
                while (i < in_pos)
                {
                    // NaN is neither below nor above 0, so NaN maps to 0 here rather than staying
                    // NaN.
                    in_values[i] = in_values[i] < 0 ? -1 : in_values[i] > 0 ? 1 : 0;
                    i++;
                }
                break;
            case DEG:
                while (i < in_pos)
                {
                    in_values[i] = Math.toDegrees(in_values[i]);
                    i++;
                }
                break;
            case RAD:
                while (i < in_pos)
                {
                    in_values[i] = Math.toRadians(in_values[i]);
                    i++;
                }
                break;
            case LOG_NON_ZERO:
                while (i < in_pos)
                {
                    // Values that are 0, negative or NaN fail this test and are kept unchanged,
                    // whereas LOG would turn them into -Infinity or NaN.
                    if (in_values[i] > 0)
                        in_values[i] = Math.log(in_values[i]);
                    i++;
                }
                break;
        }
    }

    /**
     * Berechnet für alle Elemente die Werte der Mathematischen Funktionen
     *
     * @param in   ArrayI
     * @param mode nur ABS und SGN wirken, alle anderen Modi lassen die Werte unverändert
     */
    public static void math(ArrayI in, int mode)
    {
        if (in == null)
            return;
        int[] in_values = in.getValues();
        int in_offset = in.getOffset();
        int in_pos = in.getPos();
        int i = in_offset;
        switch (mode)
        {
            case ABS:
                while (i < in_pos)
                {
                    // Math.abs of Integer.MIN_VALUE is Integer.MIN_VALUE, so that one value stays
                    // negative.
                    in_values[i] = Math.abs(in_values[i]);
                    i++;
                }
                break;
            case ACOS:
                break;
            case ASIN:
                break;
            case ATAN:
                break;
            case COS:
                break;
            case EXP:
                break;
            case LOG:
                break;
            case SIN:
                break;
            case SQRT:
                break;
            case TAN:
                break;
            case SGN:
                while (i < in_pos)
                {
                    in_values[i] = in_values[i] < 0 ? -1 : in_values[i] > 0 ? 1 : 0;
                    i++;
                }
                break;
            case DEG:
                break;
            case RAD:
                break;
            case LOG_NON_ZERO:
                break;
        }
    }

    /**
     * Kehrt die Rangfolge der Werte um
     *
     * @param array ArrayD
     */
    public static void reverse(ArrayD array)
    {
        if (array == null)
            return;
        int offset = array.getOffset();
        int pos = array.getPos() - 1;
        double[] values = array.getValues();
        double temp;
        // Swaps from both ends toward the middle; with an odd count the middle element stays put,
        // and an empty or single-element slice is unchanged.
        while (offset < pos)
        {
            temp = values[offset];
            values[offset] = values[pos];
            values[pos] = temp;
            offset++;
            pos--;
        }
    }

    /**
     * Multipliziert a mit scalar
     *
     * @param a     ArrayI
     * @param scalar int
     */
    public static void mul(ArrayI a, int scalar)
    {
        if (a == null)
            return;
        for (int i = a.myOffset; i < a.myPos; i++)
        {
            // Int multiplication wraps on overflow without any error.
            a.myVector[i] *= scalar;
        }
        a.myChanged = true;
    }

    /**
     * Addiert den scalar zu a
     *
     * @param a     ArrayI
     * @param scalar int
     */
    public static void add(ArrayI a, int scalar)
    {
        if (a == null)
            return;
        for (int i = a.myOffset; i < a.myPos; i++)
        {
            a.myVector[i] += scalar;
        }
        a.myChanged = true;
    }

    /**
     * Subtrahiert den scalar von a
     *
     * @param a     ArrayI
     * @param scalar int
     */
    public static final void sub(ArrayI a, int scalar)
    {
        // Negating Integer.MIN_VALUE gives itself, but adding it wraps to the same result as
        // subtracting it, so this holds for every int scalar.
        add(a, -scalar);
    }

    /**
     * Dividiert a durch scalar
     *
     * @param a     ArrayI
     * @param scalar int
     */
    public static final void div(ArrayI a, int scalar)
    {
        // A reciprocal would be 0 for most ints, so each element is divided directly, truncating
        // toward zero, e.g. -7 / 2 gives -3. A scalar of 0 throws ArithmeticException on the first
        // element of a non-empty slice, before anything is written.
        if (a == null)
            return;
        for (int i = a.myOffset; i < a.myPos; i++)
        {
            a.myVector[i] /= scalar;
        }
        a.myChanged = true;
    }

    /**
     * Multipliziert scalar mit a
     *
     * @param scalar int
     * @param a     ArrayI
     */
    public static void mul(int scalar, ArrayI a)
    {
        mul(a, scalar);
    }

    /**
     * Addiert den scalar zu a
     *
     * @param scalar int
     * @param a     ArrayI
     */
    public static void add(int scalar, ArrayI a)
    {
        add(a, scalar);
    }

    /**
     * Subtrahiert den scalar von a
     *
     * @param scalar int
     * @param a     ArrayI
     */
    public static final void sub(int scalar, ArrayI a)
    {
        if (a == null)
            return;
        for (int i = a.myOffset; i < a.myPos; i++)
        {
            a.myVector[i] = scalar - a.myVector[i];
        }
        a.myChanged = true;
    }

    /**
     * Dividiert scalar durch a
     *
     * @param scalar int
     * @param a     ArrayI
     */
    public static final void div(int scalar, ArrayI a)
    {
        if (a == null)
            return;
        for (int i = a.myOffset; i < a.myPos; i++)
        {
            // A zero element throws ArithmeticException; elements before it have already been
            // replaced, so the array is left partly changed.
            a.myVector[i] = scalar / a.myVector[i];
        }
        a.myChanged = true;
    }

    /**
     * a[i] *= b[i]
     *
     * @param a ArrayI
     * @param b ArrayI
     */
    public static void mul(ArrayI a, ArrayI b)
    {
        if (a == null || b == null)
            return;
        if (b.size() != a.size())
            return;
        int ai = a.myOffset;
        int bi = b.myOffset;
        while (ai < a.myPos)
        {
            a.myVector[ai++] *= b.myVector[bi++];
        }
        a.myChanged = true;
    }

    /**
     * a[i] += b[i]
     */
    public static void add(ArrayI a, ArrayI b)
    {
        if (a == null || b == null)
            return;
        if (b.size() != a.size())
            return;
        int ai = a.myOffset;
        int bi = b.myOffset;
        while (ai < a.myPos)
        {
            a.myVector[ai++] += b.myVector[bi++];
        }
        a.myChanged = true;

    }

    /**
     * a[i] -= b[i]
     */
    public static void sub(ArrayI a, ArrayI b)
    {
        if (a == null || b == null)
            return;
        if (b.size() != a.size())
            return;
        int ai = a.myOffset;
        int bi = b.myOffset;
        while (ai < a.myPos)
        {
            a.myVector[ai++] -= b.myVector[bi++];
        }
        a.myChanged = true;
    }

    /**
     * a[i] /= b[i]
     */
    public static void div(ArrayI a, ArrayI b)
    {
        if (a == null || b == null)
            return;
        if (b.size() != a.size())
            return;
        int ai = a.myOffset;
        int bi = b.myOffset;
        while (ai < a.myPos)
        {
            // Integer division truncates toward zero, and a zero in b throws ArithmeticException
            // after the earlier pairs have already been divided.
            a.myVector[ai++] /= b.myVector[bi++];
        }
        a.myChanged = true;
    }

    /**
     * Kehrt die Rangfolge der Werte um
     *
     * @param array ArrayI
     */
    public static void reverse(ArrayI array)
    {
        if (array == null)
            return;
        int offset = array.getOffset();
        int pos = array.getPos() - 1;
        int[] values = array.getValues();
        int temp;
        while (offset < pos)
        {
            temp = values[offset];
            values[offset] = values[pos];
            values[pos] = temp;
            offset++;
            pos--;
        }
    }

    /**
     * Berechnet die cumulative Sum Werte
     */
    public static void cumulativeSum(ArrayI in)
    {
        if (in == null)
            return;
        int[] values = in.getValues();
        int offset = in.myOffset;
        int pos = in.myPos;
        // Running sums of ints wrap silently once they pass Integer.MAX_VALUE.
        for (int i = offset + 1; i < pos; i++)
            values[i] += values[i - 1];
    }

    /**
     * Differenziere einen Vektor (in-place) der um 1 kürzer ist
     */
    public static void difference(ArrayI in)
    {
        if (in == null)
            return;
        int in_offset = in.getOffset();
        int in_pos = in.getPos();
        int in_size = in_pos - in_offset;
        int[] values = in.getValues();
        int index = in_offset;
        in_pos--;
        // Same forward scheme as the double version: each slot takes its successor minus itself,
        // e.g. 2,5,9 becomes 3,4, and the size drops by one.
        while (index < in_pos)
        {
            values[index] = values[index + 1] - values[index];
            index++;
        }
        in.resize(in_size - 1);
    }

    public static void sort(ArrayD array)
    {
        // Sorts only the live slice ascending; Arrays.sort on doubles places -0.0 before 0.0 and
        // puts NaN values at the end.
        Arrays.sort(array.getValues(), array.getOffset(), array.getPos());
    }

    public static void sort(ArrayI array)
    {
        Arrays.sort(array.getValues(), array.getOffset(), array.getPos());
    }

    public static void power(ArrayD array, double pow)
    {
        double[] values = array.getValues();
        int offset = array.getOffset();
        int pos = array.getPos();
        while (offset < pos)
        {
            // Math.pow gives NaN for a negative base with a non-integer exponent, e.g. -4 raised
            // to 0.5.
            values[offset] = Math.pow(values[offset], pow);
            offset++;
        }
    }

    /**
     * Konvertiere ArrayD von einem Bereich zum anderen
     *
     * @param a       ArrayD Eingabedaten
     * @param min1    Minimum Eingabedaten
     * @param max1    Maximum Eingabedaten
     * @param min2    neues Minimum Ausgabedaten
     * @param max2    neues Maximum Ausgabedaten
     */
    public static void convert(ArrayD a, double min1, double max1, double min2, double max2)
    {
        // Maps min1..max1 linearly onto min2..max2, e.g. 0..10 onto 0..100 turns 5 into 50 and 12
        // into 120. Values outside the source range are extrapolated, not clamped. Equal min1 and
        // max1 make the multiplier infinite or NaN.
        double multiplikator = (max2 - min2) / (max1 - min1);
        double offset1 = min1;
        double offset2 = min2;
        double[] values = a.getValues();
        int offset = a.getOffset();
        int pos = a.getPos();
        while (offset < pos)
        {
            values[offset] = offset2 + (values[offset] - offset1) * multiplikator;
            offset++;
        }
    }

    public static void convert(ArrayD a, Range min, Range max)
    {
        // The first Range supplies the source bounds and the second the target bounds; Range.set
        // always stores its bounds in ascending order, so this overload never maps a range onto a
        // reversed one.
        convert(a, min.getMin(), min.getMax(), max.getMin(), max.getMax());
    }

    public static void convert(PointArrayD dst, Range2D min, Range2D max)
    {
        // The x and y columns are remapped independently, each with the matching part of the two
        // Range2D values.
        convert(dst.getXValues(), min.getX(), max.getX());
        convert(dst.getYValues(), min.getY(), max.getY());
    }

    public static void sub(PointArray3D dst, Point3D scalar)
    {
        // Each coordinate column is shifted by its own component of the point, e.g. subtracting
        // (1,2,3) moves every point by -1, -2 and -3 on x, y and z.
        if (dst == null || scalar == null)
            return;
        sub(dst.getXValues(), scalar.getX());
        sub(dst.getYValues(), scalar.getY());
        sub(dst.getZValues(), scalar.getZ());
    }

    public static void add(PointArray3D dst, Point3D scalar)
    {
        if (dst == null || scalar == null)
            return;
        add(dst.getXValues(), scalar.getX());
        add(dst.getYValues(), scalar.getY());
        add(dst.getZValues(), scalar.getZ());
    }

    public static void mul(PointArray3D dst, Point3D scalar)
    {
        // Each column is scaled by the matching component of the point, so different factors per
        // axis stretch the point set unevenly.
        if (dst == null || scalar == null)
            return;
        mul(dst.getXValues(), scalar.getX());
        mul(dst.getYValues(), scalar.getY());
        mul(dst.getZValues(), scalar.getZ());
    }

    public static void div(PointArray3D dst, Point3D scalar)
    {
        if (dst == null || scalar == null)
            return;
        div(dst.getXValues(), scalar.getX());
        div(dst.getYValues(), scalar.getY());
        div(dst.getZValues(), scalar.getZ());
    }
}
