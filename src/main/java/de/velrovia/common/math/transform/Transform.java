/*
 * Declares the mapping of values from a current range to a target range and back, in scalar and
 * ArrayD forms that subclasses supply; the Range forms reuse the scalar transform.
 */
package de.velrovia.common.math.transform;

import de.velrovia.common.math.ArrayD;
import de.velrovia.common.math.Range;

public abstract class Transform {

    public abstract ArrayD transform(ArrayD source, Range currentBounds, Range targetBounds);

    public abstract ArrayD revert(ArrayD source, Range currentBounds, Range targetBounds);

    public abstract double transform(double value, Range currentBounds, Range targetBounds);

    public abstract double revert(double value, Range currentBounds, Range targetBounds);

    /**
     * Swaps the bounds and calls the Range transform, not the abstract revert methods.
     */
    public Range revert(Range value, Range currentBounds, Range targetBounds) {
        return transform(value, targetBounds, currentBounds);
    }

    /**
     * Maps min and max separately; with an inverted transform the first value passed to Range is
     * the larger one.
     */
    public Range transform(Range value, Range currentBounds, Range targetBounds) {
        return new Range(this.transform(value.getMin(), currentBounds, targetBounds),
                this.transform(value.getMax(), currentBounds, targetBounds));
    }
    
    public boolean isInverted(){
        return false;
    }
}
