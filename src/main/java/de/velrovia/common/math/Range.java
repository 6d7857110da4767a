package de.velrovia.common.math;

import de.velrovia.common.util.FoeDouble;

/**
 * A range is a closed interval (min, max).
 */
public class Range implements Comparable<Range>
{
    /**
     * A infinnite range -oo..+oo
     */
    public static final Range INFINITE = new Range(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);

    /**
     * set(double, double) orders the two bounds. Methods that write these fields directly, such as
     * limitTo with disjoint bounds or resize with a negative factor, can leave myMin above myMax.
     */
    protected double myMin;
    protected double myMax;

    /**
     * Create a range of exactly one point.
     */
    public Range()
    {
        this(0d, 0d);
    }

    /**
     * Create a range from min to max
     *
     * @param min the lower bound
     * @param max the upper bound
     */
    public Range(double min, double max)
    {
        set(min, max);
    }

    /**
     * Create a range from the given range.
     * A null range creates an infinite range.
     *
     * @param range Range
     */
    public Range(Range range)
    {
        // A null source yields -oo..+oo rather than an exception.
        if (range == null)
            range = INFINITE;
        set(range.getMin(), range.getMax());
    }

    /**
     * Returns the minimum of the range.
     * This is the lower value.
     *
     * @return double
     */
    public double getMin()
    {
        return myMin;
    }

    /**
     * Returns the maximum of the range.
     * This is the higher value.
     *
     * @return double
     */
    public double getMax()
    {
        return myMax;
    }

    /**
     * Define a range
     *
     * @param min new minimum
     */
    public void setMin(double min)
    {
        set(min, myMax);
    }

    /**
     * Define a range
     *
     * @param max new maximum
     */
    public void setMax(double max)
    {
        set(myMin, max);
    }

    /**
     * Returns true only if min and max are valid range values
     *
     * @return boolean
     */
    public boolean isRange()
    {
        return isValid(myMin) && isValid(myMax);
    }

    /**
     * Returns true unless the given value is NaN or Infinite
     *
     * @param value other value
     * @return true only if the given value is a finite number
     */
    protected boolean isValid(double value)
    {
        // value == value is false only for NaN.
        return value == value && !Double.isInfinite(value);
    }

    /**
     * Create a range from this and the other range which is the min/max range of them
     *
     * @param other A other Range to include
     * @return Range this range
     */
    public Range add(Range other)
    {
        // NaN bounds in other fail both comparisons and are ignored. This instance is changed to
        // the smallest range covering both.
        if (other != null)
        {
            if (myMax < other.myMax)
                myMax = other.myMax;
            if (myMin > other.myMin)
                myMin = other.myMin;
        }
        return this;
    }

    /**
     * Set this range to other
     *
     * @param other A other Range to include
     */
    public void set(Range other)
    {
        if (other != null)
        {
            myMin = other.myMin;
            myMax = other.myMax;
        }
    }

    /**
     * Returns true in case this range intersects other
     *
     * @param other Range
     * @return boolean
     */
    public boolean intersects(Range other)
    {
        if (other == null)
            return false;
        // Touching end points count as intersecting, since both bounds are closed.
        if (getMin() > other.getMax())
            return false;
        if (getMax() < other.getMin())
            return false;
        return true;
    }

    /**
     * Returns true in case this range contains the given other range
     *
     * @param other Range
     * @return boolean true if this contains other
     */
    public boolean contains(Range other)
    {
        if (other == null)
            return false;
        return contains(other.getMax()) && contains(other.getMin());
    }

    /**
     * Create string containing min, max
     *
     * @return String
     */
    @Override
    public String toString()
    {
        return "[" + myMin + "," + myMax + "]";
    }

    /**
     * Return center of range
     *
     * @return double
     */
    public double getCenter()
    {
        // For INFINITE this is NaN, because -oo + +oo is undefined.
        return (myMax + myMin) / 2;
    }

    /**
     * Return ampliude of range
     *
     * @return double
     */
    public double getAmplitude()
    {
        return (myMax - myMin) / 2;
    }

    /**
     * Scales the range around its center by factor.
     *
     * @param factor scaling factor
     */
    public void resize(double factor)
    {
        // Example: 2..6 with factor 2 has center 4 and amplitude 2, giving 0..8. A negative factor
        // leaves myMin above myMax, because set is not used.
        double c = getCenter();
        double a = getAmplitude();
        myMin = c - factor * a;
        myMax = c + factor * a;
    }

    /**
     * Seet center of range
     *
     * @param center double
     */
    public void setCenter(double center)
    {
        double diff = center - getCenter();
        myMax += diff;
        myMin += diff;
    }

    /**
     * Add a value to the range. In case the value is greater then max or smaller then min it will expand the range otherwise it will have no effect.
     *
     * @param value double
     */
    public void add(double value)
    {
        // NaN fails both comparisons and leaves the range unchanged.
        if (value < myMin)
            myMin = value;
        if (value > myMax)
            myMax = value;
    }

    /**
     * Return true if include in range of inclusive min and max.
     *
     * @param value double
     * @return boolean
     */
    public boolean contains(double value)
    {
        return value >= myMin && value <= myMax;
    }

    /**
     * Returns max-min.
     * In case this range contains in fact only NaN this method returns NaN.
     *
     * @return double
     */
    public double getWidth()
    {
        return myMax - myMin;
    }

    /**
     * Overriden method to define what equal means. This method will also check case of different instances even of derived classes
     *
     * @param other Object which should be a range otherwise will always return false
     * @return boolean true if equal boundaries or if a boundary difference is NaN. Otherwise false always.
     */
    @Override
    public boolean equals(Object other)
    {
        if (other instanceof Range)
            return equals((Range) other);
        return false;
    }

    /**
     * Matches equals for ordinary bounds; adding 0.0 turns -0.0 into 0.0, which equals counts the
     * same.
     */
    @Override
    public int hashCode()
    {
        return 31 * Double.hashCode(getMin() + 0.0) + Double.hashCode(getMax() + 0.0);
    }

    /**
     * Check if another Range has same boundaries as the instance
     *
     * @param other Range
     * @return boolean true if equal boundaries or if a boundary difference is NaN. Otherwise false always.
     */
    public boolean equals(Range other)
    {
        // Double.MIN_VALUE is the smallest positive double, so this is close to an exact
        // comparison.
        return equals(other, Double.MIN_VALUE);
    }

    /**
     * Check if another Range has same boundaries as the instance
     *
     * @param other     Range
     * @param tolerance double Maximum allowed difference that is stull "equal"
     * @return boolean true if equal boundaries within the given tolerance or if a boundary difference is NaN. Otherwise false always.
     */
    public boolean equals(Range other, double tolerance)
    {
        if (other == null)
            return false;
        // Equal infinite bounds return here, since their difference would be NaN.
        if (other.getMin() == getMin() && other.getMax() == getMax())
            return true; // der einfache Vergleich
        double dMin = other.getMin() - getMin();
        double dMax = other.getMax() - getMax();
        if (dMin < -tolerance || dMin > tolerance)
            return false;
        if (dMax < -tolerance || dMax > tolerance)
            return false;
        return true;
    }

    public Range getScaled(Range percent)
    {
        return getScaled(percent, false);
    }

    /**
     * Creates a relative subrange. Factor 0.2 and 0.6 (and false) means for range 0..1 => range 0.2..0.6 . With inversion you will get
     * 0.4..0.8
     *
     * @param percent  Percentual range
     * @param inverted if false then lower start value uses percentual lower. If true then lower start value uses percentual maximum
     * @return Range a new Range, null if percent is null.
     */
    public Range getScaled(Range percent, boolean inverted)
    {
        if (percent == null)
            return null;
        // Example: range 0..10 with percent 0.2..0.6 gives 2..6. Inverted, it measures from myMax
        // and gives 4..8.
        if (inverted)
            return new Range(myMax - getWidth() * percent.myMax, myMax - getWidth() * percent.myMin);
        else
            return new Range(myMin + getWidth() * percent.myMin, myMin + getWidth() * percent.myMax);
    }

    public Range getResized(double factor)
    {
        Range r = new Range(getMin(), getMax());
        r.resize(factor);
        return r;
    }

    /**
     * Range wird an die Grenzen von bounds angepasst. Es wird nichts vergrößert sondern nur an größeren Stellen verkleinert.
     *
     * @param bounds Range
     */
    public void limitTo(Range bounds)
    {
        if (bounds == null)
            return;
        // This only shrinks the range. Disjoint bounds leave myMin above myMax.
        myMin = Math.max(myMin, bounds.myMin);
        myMax = Math.min(myMax, bounds.myMax);
    }

    /**
     * Bereich wird symmetrisch, also -max...+max mit max als größtem Betrag der Grenzen
     */
    public void setSymmetric()
    {
        // Example: -3..5 becomes -5..5.
        myMax = Math.max(Math.abs(myMax), Math.abs(myMin));
        myMin = -myMax;
    }

    public Range getSymmetric()
    {
        double a = Math.max(Math.abs(myMax), Math.abs(myMin));
        return new Range(-a, a);
    }

    @Override
    public Range clone()
    {
        // This always returns a plain Range, even for subclasses, since super.clone is not used.
        return new Range(this);
    }

    public Range getMerged(Range o)
    {
        Range r = new Range(this);
        r.add(o);
        return r;
    }

    public void set(double min, double max)
    {
        // Reversed bounds are swapped. NaN fails every comparison, so a NaN min gives max..max and
        // a NaN max makes both bounds NaN.
        myMin = min < max ? min : max;
        myMax = max < min ? min : max;
    }

    /**
     * This reads the "[min,max]" form written by toString. Null, empty or unparsable text leaves
     * both bounds at 0, because set runs only after both numbers have been parsed.
     */
    public Range(String text)
    {
        if (text == null || text.length() == 0)
            return;
        try
        {
            // A missing '[' gives index 0, so "1,2]" is accepted as well. A missing ']' or ','
            // throws and is swallowed.
            int indexLeft = text.indexOf('[') + 1;
            int indexRight = text.indexOf(']');
            int indexComma = text.indexOf(',');
            set(FoeDouble.parseDouble(text.substring(indexLeft, indexComma)), FoeDouble.parseDouble(text.substring(indexComma + 1, indexRight)) );
        }
        catch (Exception e)
        {
        }
    }

    public Range getTranslated(double value)
    {
        return new Range(myMin + value, myMax + value);
    }

    public void translate(double value)
    {
        myMin += value;
        myMax += value;
    }

    /**
     * This goes through set, so a negative factor reorders the bounds: 1..2 times -1 gives -2..-1.
     */
    public void multiply(double factor)
    {
        set(getMin() * factor, getMax() * factor);
    }

    public Range getMultiplied(double factor)
    {
        return new Range(getMin() * factor, getMax() * factor);
    }

    public Range getLimitedTo(Range min_max)
    {
        if (min_max == null)
            return new Range(this);
        // Disjoint ranges are reordered by the constructor into the gap between them. Example:
        // 0..1 limited to 3..4 gives 1..3.
        return new Range(Math.max(getMin(), min_max.getMin()), Math.min(getMax(), min_max.getMax()));
    }

    public Range getCentered(double newCenter)
    {
        double delta = newCenter - getCenter();
        return getTranslated(delta);
    }

    @Override
    public int compareTo(Range other)
    {
        // null counts as smaller than any range.
        if (other == null) return 1; // üblicherweise nicht zulässig
        // Ordered by min, then by max.
        if (other.getMin() < getMin()) return 1;
        if (other.getMin() > getMin()) return -1;
        if (other.getMax() < getMax()) return 1;
        if (other.getMax() > getMax()) return -1;
        return 0;
    }
}
