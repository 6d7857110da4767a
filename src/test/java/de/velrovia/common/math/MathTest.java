/*
 * Tests for the numeric arrays ArrayD and ArrayI and for Calculate and CalculateSelf. Calculate
 * results are taken from the returned array, while CalculateSelf results are read back from the
 * array that was passed in. Several cases use views made with get(from, to) to check that offsets
 * into the backing array are honoured.
 */
package de.velrovia.common.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class MathTest {

  static void assertValues(ArrayD array, double... expected) {
    assertArrayEquals(expected, array.copyValues(), 1e-9);
  }

  @Test
  public void arraysForgetRemovedAndReplacedExtremes() {
    // The extremes must follow changes: after 9 is removed the max is 5, and after 5 is replaced
    // by -3 the min is -3.
    ArrayD d = new ArrayD(new double[] { 1, 5, 9 });
    assertEquals(9, d.getMax(), 0);
    d.removeLast();
    assertEquals(5, d.getMax(), 0);
    d.replaceAll(5, -3);
    assertEquals(-3, d.getMin(), 0);
    // A count of 0 gives an empty array.
    assertEquals(0, new ArrayD(0.0, 1.0, 0).size());

    ArrayI i = new ArrayI(new int[] { 1, 5, 9 });
    assertEquals(9, i.getMax());
    i.removeLast();
    assertEquals(5, i.getMax());
  }

  @Test
  public void intArraysFillAndWriteThroughViews() {
    // The result is five elements, all equal to 7.
    assertArrayEquals(new int[] { 7, 7, 7, 7, 7 }, new ArrayI(5, 10, 7).copyValues());
    ArrayI all = new ArrayI(new int[] { 1, 2, 3, 4 });
    // get(2, 4) is a view of indices 2 and 3, so setting its index 0 writes index 2 of the backing
    // array.
    all.get(2, 4).set(0, 9);
    assertArrayEquals(new int[] { 1, 2, 9, 4 }, all.copyValues());
  }

  @Test
  public void interpolationTakesSingleValuesAndExtrapolates() {
    ArrayD xs = new ArrayD(new double[] { 0, 10 }), ys = new ArrayD(new double[] { 0, 100 });
    // x = 5 lies halfway between 0 and 10 and gives 50. The line through (0,0) and (10,100) is
    // carried on past the last point, so 15 gives 150.
    assertValues(Calculate.interpolate(new ArrayD(new double[] { 5 }), xs, ys), 50);
    assertValues(Calculate.interpolate(new ArrayD(new double[] { 5, 15 }), xs, ys), 50, 150);
    assertArrayEquals(new int[] { 50 }, Calculate.interpolate(new ArrayI(new int[] { 5 }), new ArrayI(new int[] { 0, 10 }),
        new ArrayI(new int[] { 0, 100 })).copyValues());
  }

  @Test
  public void movingAveragesKeepTheFirstWindow() {
    // A window of w over n values gives n - w + 1 averages: (1+2)/2 = 1.5, (2+3)/2 = 2.5, (3+4)/2
    // = 3.5. A window of 4 gives one value, 2.5.
    assertValues(Calculate.movingAverage(new ArrayD(new double[] { 1, 2, 3, 4 }), 2), 1.5, 2.5, 3.5);
    assertValues(Calculate.movingAverage(new ArrayD(new double[] { 1, 2, 3, 4 }), 4), 2.5);
    assertArrayEquals(new int[] { 3, 5, 7 }, Calculate.movingAverage(new ArrayI(new int[] { 2, 4, 6, 8 }), 2).copyValues());
    // The view holds 1 to 4, and the in-place average shrinks it to three values.
    ArrayD view = new ArrayD(new double[] { 0, 1, 2, 3, 4 }).get(1, 5);
    CalculateSelf.movingAverage(view, 2);
    assertValues(view, 1.5, 2.5, 3.5);
  }

  @Test
  public void differencesUseOriginalValuesAndTheOffset() {
    ArrayD values = new ArrayD(new double[] { 1, 3, 6 });
    // The first element becomes 0, and each later one is its original value minus the original
    // value before it: 3 - 1 = 2 and 6 - 3 = 3, not 6 - 2.
    CalculateSelf.difference(values, true);
    assertValues(values, 0, 2, 3);
    ArrayD view = new ArrayD(new double[] { 0, 1, 4, 9 }).get(1, 4);
    // The view holds 1, 4 and 9, which gives 0, then 4 - 1 = 3, then 9 - 4 = 5.
    assertValues(Calculate.difference(view, 1, true), 0, 3, 5);
  }

  @Test
  public void crossingsReportWhereEachOneStarts() {
    double[] up = { -1, 1, 5, -1, 1, 5 }, down = { 1, -1, -5, 1, -1, -5 };
    // Each reported index is the one just before the crossing: from -1 to 1 at index 0, and again
    // at index 3.
    assertArrayEquals(new int[] { 0, 3 }, Calculate.findCrossingUpward(new ArrayD(up), 0).copyValues());
    assertArrayEquals(new int[] { 0, 3 }, Calculate.findCrossingDownward(new ArrayD(down), 0).copyValues());
    // An empty input must give an empty result.
    assertEquals(0, Calculate.sortUnique(new ArrayI(new int[0])).size());
  }

  @Test
  public void rangesOrderConsistentlyAndHashLikeEquals() {
    Range wide = new Range(0, 10), narrow = new Range(2, 5);
    // compareTo must give opposite signs when the two ranges are swapped.
    assertEquals(-wide.compareTo(narrow), narrow.compareTo(wide));
    Set<Range> set = new HashSet<Range>();
    set.add(new Range(1, 2));
    assertTrue(set.contains(new Range(1, 2)));
  }
}
