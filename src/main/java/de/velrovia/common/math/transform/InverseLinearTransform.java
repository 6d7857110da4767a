/*
 * Maps values linearly onto a target range in reverse direction: the current minimum lands on the
 * target maximum, and larger inputs give smaller outputs. Scalar, array and screen forms share one
 * formula. revert is inherited from LinearTransform, which swaps the bounds and, through dynamic
 * dispatch, calls this class's transform, so it gives the inverse mapping.
 */
package de.velrovia.common.math.transform;

import de.velrovia.common.math.ArrayD;
import de.velrovia.common.math.ArrayI;
import de.velrovia.common.math.Range;

public class InverseLinearTransform extends LinearTransform {

    public InverseLinearTransform() {
    }

    /**
     * Example: current [0, 10], target [0, 100]. Value 2 gives scale 10, delta 20 and result 80.
     * Reverting 80 with the bounds swapped gives 10 - 80 * 0.1 = 2.
     */
    @Override
    public double transform(double value, Range currentBounds, Range targetBounds) {
        double currentWidth = currentBounds.getWidth();
        double targetWidth = targetBounds.getWidth();
        double scale = targetWidth / currentWidth;
        double delta = (value - currentBounds.getMin()) * scale;

        return targetBounds.getMax() - delta;
    }

    /**
     * Reads the elements from the source's offset up to getPos and returns a new ArrayD with that
     * many mapped values.
     */
    @Override
    public ArrayD transform(ArrayD source, Range currentBounds, Range targetBounds) {
        double[] raw = source.getValues();
        int first = source.getOffset();
        int end = source.getPos();
        double min = currentBounds.getMin();
        double max = targetBounds.getMax();
        double scale = targetBounds.getWidth() / currentBounds.getWidth();
        double[] result = new double[end - first];

        for (int i = first, pos = 0; i < end; i++) {
            result[pos++] = max - (raw[i] - min) * scale;
        }
        return new ArrayD(result);
    }
    
    public ArrayD fromScreen(ArrayI source, Range currentBounds, Range targetBounds) {
        int[] raw = source.getValues();
        int first = source.getOffset();
        int end = source.getPos();
        double min = currentBounds.getMin();
        double max = targetBounds.getMax();
        double scale = targetBounds.getWidth() / currentBounds.getWidth();
        double[] result = new double[end - first];

        for (int i = first, pos = 0; i < end; i++) {
            result[pos++] = max - (raw[i] - min) * scale;
        }
        return new ArrayD(result);
    }
    
    /**
     * The cast truncates toward zero, so 79.9 becomes 79 and -0.5 becomes 0.
     */
    public ArrayI toScreen(ArrayD source, Range currentBounds, Range targetBounds) {
        double[] raw = source.getValues();
        int first = source.getOffset();
        int end = source.getPos();
        double min = currentBounds.getMin();
        double max = targetBounds.getMax();
        double scale = targetBounds.getWidth() / currentBounds.getWidth();
        int[] result = new int[end - first];

        for (int i = first, pos = 0; i < end; i++) {
            result[pos++] = (int) (max - (raw[i] - min) * scale);
        }
        return new ArrayI(result);
    }

    @Override
    public boolean isInverted() {
        return true;
    }
}
