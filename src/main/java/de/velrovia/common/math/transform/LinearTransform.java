/*
 * Maps numbers from one range to another: it scales each value's distance from the current minimum
 * and adds the target minimum. Scalar, ArrayD and int-array screen forms all use this formula.
 * revert calls transform with the two ranges swapped, so a subclass that overrides transform also
 * changes revert.
 */
package de.velrovia.common.math.transform;

import de.velrovia.common.math.ArrayD;
import de.velrovia.common.math.ArrayI;
import de.velrovia.common.math.Range;

public class LinearTransform extends Transform {


    public LinearTransform() {
    }

    /**
     * Only the elements from getOffset up to getPos are read, and the result is a new ArrayD.
     */
    @Override
    public ArrayD transform(ArrayD source, Range currentBounds, Range targetBounds) {
        double[] raw = source.getValues();
        int first = source.getOffset();
        int end = source.getPos();
        double min = currentBounds.getMin();
        double targetMin = targetBounds.getMin();
        double scale = targetBounds.getWidth() / currentBounds.getWidth();
        double[] result = new double[end - first];

        for (int i = first, pos = 0; i < end; i++) {
            result[pos++] = targetMin + (raw[i] - min) * scale;
        }
        return new ArrayD(result);
    }

    /**
     * Example: current [0, 10], target [100, 200]. Value 2 gives scale 10 and result 120, and
     * revert of 120 gives 0 + (120 - 100) * 0.1 = 2. In double arithmetic a zero-width
     * currentBounds gives an infinite or NaN scale.
     */
    @Override
    public double transform(double value, Range currentBounds, Range targetBounds) {
        double currentDelta = currentBounds.getWidth();
        double targetDelta = targetBounds.getWidth();

        double scale = targetDelta / currentDelta;
        double delta = (value - currentBounds.getMin()) * scale;

        return targetBounds.getMin() + delta;
    }

    @Override
    public ArrayD revert(ArrayD source, Range currentBounds, Range targetBounds) {
        return this.transform(source, targetBounds, currentBounds);
    }

    @Override
    public double revert(double value, Range currentBounds, Range targetBounds) {
        return this.transform(value, targetBounds, currentBounds);
    }
    public ArrayD fromScreen(ArrayI source, Range currentBounds, Range targetBounds) {
        int[] raw = source.getValues();
        int first = source.getOffset();
        int end = source.getPos();
        double min = currentBounds.getMin();
        double targetMin = targetBounds.getMin();
        double scale = targetBounds.getWidth() / currentBounds.getWidth();
        double[] result = new double[end - first];

        for (int i = first, pos = 0; i < end; i++) {
            result[pos++] = targetMin + (raw[i] - min) * scale;
        }
        return new ArrayD(result);
    }
    
    /**
     * The cast truncates toward zero rather than rounding, so 120.9 becomes 120.
     */
    public ArrayI toScreen(ArrayD source, Range currentBounds, Range targetBounds) {
        double[] raw = source.getValues();
        int first = source.getOffset();
        int end = source.getPos();
        double min = currentBounds.getMin();
        double targetMin = targetBounds.getMin();
        double scale = targetBounds.getWidth() / currentBounds.getWidth();
        int[] result = new int[end - first];

        for (int i = first, pos = 0; i < end; i++) {
            result[pos++] = (int) (targetMin + (raw[i] - min) * scale);
        }
        return new ArrayI(result);
    }

}
