/*
 * Maps values onto a target range by their position on a natural-log scale. The logs of the
 * current bounds are spread linearly over the target width, and revert applies exp to undo it.
 * Only the array transform adjusts its inputs; the scalar transform and both reverts take logs of
 * the bounds as given.
 */
package de.velrovia.common.math.transform;

import de.velrovia.common.math.ArrayD;
import de.velrovia.common.math.Range;

public class LogarithmicTransform extends Transform {

    public LogarithmicTransform() {
    }

    @Override
    public ArrayD transform(ArrayD source, Range currentBounds, Range targetBounds) {
        double[] raw = source.getValues();
        int first = source.getOffset();
        int end = source.getPos();
        double currentBoundsMin = Math.log(currentBounds.getMin() <= 0 ? Double.MIN_VALUE : currentBounds.getMin());
        double currentBoundsMax = Math.log(currentBounds.getMax() <= 0 ? Double.MIN_VALUE : currentBounds.getMax());
        double targetBoundsMin = targetBounds.getMin();

        double scale = (targetBounds.getWidth() / (currentBoundsMax - currentBoundsMin));

        double[] result = new double[end - first];

        double value;

        for (int i = first, pos = 0; i < end; i++) {
            value = raw[i];
            result[pos++] = targetBoundsMin + ((value < 0 ? Math.log(-value) : Math.log(value)) - currentBoundsMin) * scale;
        }
        return new ArrayD(result);
    }

    @Override
    public ArrayD revert(ArrayD source, Range currentBounds, Range targetBounds) {
        double[] raw = source.getValues();
        int first = source.getOffset();
        int end = source.getPos();

        double currentBoundsMin = Math.log(currentBounds.getMin());
        double currentBoundsMax = Math.log(currentBounds.getMax());
        double targetBoundsMin = targetBounds.getMin();

        double scale = (targetBounds.getWidth() / (currentBoundsMax - currentBoundsMin));

        double[] result = new double[end - first];
        for (int i = first, pos = 0; i < end; i++) {
            result[pos++] = Math.exp((raw[i] - targetBoundsMin) / scale + currentBoundsMin);
        }
        return new ArrayD(result);
    }

    /**
     * Example: current [1, 100], target [0, 200]. The log bounds are 0 and ln 100, so value 10
     * maps to 200 * ln 10 / ln 100 = 100. A value or bound of 0 or less gives an infinite or NaN
     * log here.
     */
    @Override
    public double transform(double value, Range currentBounds, Range targetBounds) {
        double currentBoundsMin = Math.log(currentBounds.getMin());
        double currentBoundsMax = Math.log(currentBounds.getMax());
        double targetBoundsMin = targetBounds.getMin();

        double scale = (targetBounds.getWidth() / (currentBoundsMax - currentBoundsMin));

        return targetBoundsMin + (Math.log(value) - currentBoundsMin) * scale;
    }

    /**
     * Inverse of the scalar transform: with the same bounds, 100 gives exp(100 / scale) = 10.
     */
    @Override
    public double revert(double value, Range currentBounds, Range targetBounds) {

        double currentBoundsMin = Math.log(currentBounds.getMin());
        double currentBoundsMax = Math.log(currentBounds.getMax());
        double targetBoundsMin = targetBounds.getMin();

        double scale = (targetBounds.getWidth() / (currentBoundsMax - currentBoundsMin));

        return Math.exp((value - targetBoundsMin) / scale + currentBoundsMin);
    }
}
