/*
 * Tests for 2D and 3D shapes, the line reduction of Transform2D, physical units and value-based
 * hashing of point arrays and ranges. Each case uses small fixed inputs whose results can be
 * worked out by hand.
 */
package de.velrovia.common.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.velrovia.common.math.cubic.Point3D;
import de.velrovia.common.math.cubic.PointArray3D;
import de.velrovia.common.math.cubic.Range3D;
import de.velrovia.common.math.geom.LineD;
import de.velrovia.common.math.geom.PointArrayI;
import de.velrovia.common.math.geom.PolyLineD;
import de.velrovia.common.math.geom.Range2D;
import de.velrovia.common.math.transform.Transform2D;
import de.velrovia.common.physics.Prefix;
import de.velrovia.common.physics.Unit;
import de.velrovia.common.physics.Units;
import de.velrovia.common.physics.Value;

import java.awt.Point;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class GeometryTest {

  @Test
  public void shapesSpanTheirCornersAndEndInTheirLastLine() {
    // The corners are given in mixed order, and the range takes the smallest and largest value on
    // each axis: x from 1 and 3, y from 5 and 0, z from 2 and 4.
    Range3D range = Range3D.getRange(new Point3D(1, 5, 2), new Point3D(3, 0, 4));
    assertEquals(1, range.getXmin(), 0);
    assertEquals(3, range.getXmax(), 0);
    assertEquals(0, range.getYmin(), 0);
    assertEquals(4, range.getZmax(), 0);

    // The points are (0,0), (1,0) and (2,1), so the last segment runs from (1,0) to (2,1).
    PolyLineD line = new PolyLineD(new ArrayD(new double[] { 0, 1, 2 }), new ArrayD(new double[] { 0, 0, 1 }));
    assertEquals(new LineD(1, 0, 2, 1), line.lastLine());
    // A null string is expected to give an empty array, not an exception.
    assertEquals(0, new PointArray3D((String) null).size());
  }

  @Test
  public void reducedLineIsClippedAtTheLeftEdge() {
    PointArrayI screen = new PointArrayI();
    screen.add(0, 0);
    screen.add(20, 20);
    screen.add(30, 30);
    // The segment from (0,0) to (20,20) crosses x = 10 at (10,10), and the test expects that as
    // the first point, so the range's first bound acts as the left edge.
    PointArrayI reduced = new Transform2D(null, null).reduceLines(screen, new Range2D(10, 100, 0, 50));
    assertEquals(new Point(10, 10), reduced.getPoint(0));
  }

  @Test
  public void unitsConvertAddAndMultiply() {
    // Percent and ppm can be added, and the test only checks that the result is not null.
    assertNotNull(Value.add(new Value(1, Units.PERCENT), new Value(1000, Units.ppm)));
    // The test expects 30 minutes to have a base value of 0.5, so time is counted in hours here.
    assertEquals(0.5, new Value(30, Units.MINUTE).getBaseValue(), 1e-12);
    Unit km = new Unit(Units.m, Prefix.KILO);
    // 2 km times 3 km is 2000 m times 3000 m, which gives 6e6 in base units.
    assertEquals(6e6, Value.mul(new Value(2, km), new Value(3, km)).getBaseValue(), 1e-6);
  }

  @Test
  public void equalPointArraysAndBoxesHashAlike() {
    PointArrayI a = new PointArrayI(), b = new PointArrayI();
    a.add(1, 2);
    b.add(1, 2);
    Set<Object> set = new HashSet<Object>();
    set.add(a);
    set.add(new Range2D(0, 1, 2, 3));
    // b holds the same point as a, so it is only found if equals and hashCode both compare
    // content.
    assertTrue(set.contains(b));
    assertTrue(set.contains(new Range2D(0, 1, 2, 3)));
  }
}
