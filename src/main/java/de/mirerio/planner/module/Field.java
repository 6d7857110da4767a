package de.mirerio.planner.module;

import de.mirerio.planner.Direction;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

/** {@link Field} is the visual representation of one field on a module. It can
 * either be a base plate or an empty field. In the former case it can have
 * connectors on its borders.
 */
public class Field extends JComponent implements Cloneable {
  /** Serial UID. */
  private static final long serialVersionUID = 1L;

  /** Size of the field in pixels. */
  protected static final int FIELD_SIZE = 48;

  /** Alpha of the field's connectivity representation in the edit state. */
  protected final static int CON_ALPHA = 96;

  /** Color of the base plate. */
  protected static Color myBasePlateColor = new Color(232, 232, 232);

  /** Color of one connector (full alpha). */
  protected static Color myHighLightColor = new Color(0, 0, 0, CON_ALPHA);
  /** Color of a base plate (reduced alpha).*/
  protected static Color myHighLightBaseColor = new Color(0, 0, 0, 2 * CON_ALPHA / 3);
  /**
   * Colors of all level connectors: one color for permanent connectors one for
   * removable connectors. The rows are indexed by the level's ordinal.
   */
  protected static Color[][] myLevelColors = { { null, new Color(0, 0, 255), new Color(0, 0, 255, CON_ALPHA) },
      { null, new Color(255, 0, 0), new Color(255, 0, 0, CON_ALPHA) },
      { null, new Color(0, 128, 0), new Color(0, 128, 0, CON_ALPHA) } };

  /** Position of this field in its parent module. */
  protected Point myPosition;
  /** Indicates whether this field has a base plate or not. */
  protected boolean myBasePlate;
  /**
   * Array of connectors (colors). Each level has one array indexed by the
   * Dir.ordinal().
   */
  protected Connector[][] myConnectors = new Connector[Level.values().length][Direction.size()];
  /** Stores the highlight direction (if the field is highlighted). */
  protected Direction myHighlightDirection;
  /** Indicates whether the field is highlighted or not. */
  protected boolean myHighlight = false;

  /**
   * Creates a field with given position in its parent module.
   *
   * @param x New x.
   * @param y New y.
   */
  public Field(int x, int y) {
    // Fields created without the flag start with a base plate.
    this(x, y, true);
  }

  /**
   * Creates a field with given position in its parent module.
   *
   * @param x New x.
   * @param y New y.
   * @param basePlate Indicates whether the field has a base plate.
   */
  public Field(int x, int y, boolean basePlate) {
    super();

    myPosition = new Point(x, y);
    myBasePlate = basePlate;
    // A new connector array holds only nulls. Filling it with none is needed because getConnector
    // results are compared with none and equals calls equals on them.
    clearConnectors();

    // minimum size of one field
    this.setMinimumSize(new Dimension(FIELD_SIZE, FIELD_SIZE));
  }

  /** @return Returns all connectors of this module field sorted by level. */
  public List<Level> getConnectors(Direction direction) {
    // Levels come back in declaration order, Zero before Ten before Twenty. An empty list means
    // there is no connector in that direction.
    List<Level> ret = new ArrayList<>();

    for (Level level : Level.values()) {
      if (getConnector(direction, level) != Connector.none)
        ret.add(level);
    }

    return ret;
  }

  /** @return Indicates whether the field has a base plate. */
  public boolean isBasePlate() {
    return myBasePlate;
  }

  /** @param basePlate Indicates whether the field has a base plate. */
  public void setBasePlate(boolean basePlate) {
    if (myBasePlate == basePlate)
      return;
    myBasePlate = basePlate;
    // Removing the base plate drops every connector, so a field without a plate never keeps
    // connectors. Putting the plate back does not restore them.
    if (!myBasePlate) {
      clearConnectors();
    }
    // Repaints go through the parent. A field without a parent only changes its state.
    if (getParent() != null)
      getParent().repaint(0);
  }

  /** Clears all connectors, i.e. sets them to {@link Connector#none}. */
  public void clearConnectors() {
    for (Connector[] connector : myConnectors) {
      for (int i = 0; i < connector.length; i++) {
        connector[i] = Connector.none;
      }
    }
  }

  /**
   * @param direction Direction of the connector.
   * @param level Level of the connector.
   * @return Returns the connector type for the given direction and level.
   */
  public Connector getConnector(Direction direction, Level level) {
    return myConnectors[level.ordinal()][direction.ordinal()];
  }

  /**
   * @param direction Direction of the connector.
   * @return Indicates if there is any connector in the given direction.
   */
  public boolean isConnector(Direction direction) {
    for (Level level : Level.values()) {
      if (getConnector(direction, level) != Connector.none)
        return true;
    }
    return false;
  }

  /**
   * @param level Level of the connector.
   * @return Indicates if there is any connector at the given level.
   */
  public boolean isConnector(Level level) {
    for (Direction direction : Direction.values()) {
      if (getConnector(direction, level) != Connector.none)
        return true;
    }
    return false;
  }

  /**
   * @return Indicates if there is any connector at any direction or level on
   *         this field.
   */
  public boolean isConnector() {
    for (Connector[] connector : myConnectors) {
      for (Connector c : connector) {
        if (c != Connector.none)
          return true;
      }
    }
    return false;
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);

    // Connectors are drawn only on a base plate, and the highlight is painted over them.
    if (isBasePlate()) {
      drawBasePlate(g);
      for (Direction dir : Direction.values()) {
        drawConnector(g, dir);
      }
    }

    if (isHighlight())
      drawHighlight(g);

    // paint border
    int h = getHeight();
    int w = getWidth();
    g.setColor(Color.LIGHT_GRAY);
    g.drawRect(0, 0, w, h);
  }

  protected void drawHighlight(Graphics g) {
    if (myHighlightDirection == null) {
      g.setColor(myHighLightBaseColor);
      g.fillRect(0, 0, getWidth(), getHeight());
    } else {
      g.setColor(myHighLightColor);
      ((Graphics2D) g).fill(getConnector(myHighlightDirection));
    }
  }

  /**
   * Draws the connectors of the given direction.
   *
   * @param g Graphics.
   * @param dir Direction of the connector.
   */
  protected void drawConnector(Graphics g, Direction dir) {
    List<Level> connectors = new ArrayList<>();
    for (Level l : Level.values()) {
      if (getConnector(dir, l) != Connector.none)
        connectors.add(l);
    }

    if (connectors.isEmpty())
      return;

    Shape area = getConnector(dir);

    // save clip
    Shape curClip = g.getClip();
    // The old clip is kept both as a shape and as bounds. setClip below replaces it, and
    // intersecting with the bounds keeps the connector inside the area that was visible before.
    Rectangle viewRect = g.getClipBounds();
    if (viewRect == null && curClip != null)
      viewRect = curClip.getBounds();

    // clip the connector shape (represented by area)
    g.setClip(area);
    if (viewRect != null)
      g.clipRect(viewRect.x, viewRect.y, viewRect.width, viewRect.height);

    // split the circle by the number of connectors at this direction
    int deg = 360 / connectors.size();
    int add = 0;

    // set base offset for circle section
    switch (dir) {
      case North:
        add = 90;
        break;
      case East:
        add = 0;
        break;
      case South:
        add = 270;
        break;
      case West:
        add = 180;
        break;
    }

    // draw the circle section for each connector at this direction
    for (Level level : connectors) {
      g.setColor(getColor(level, getConnector(dir, level)));
      Rectangle r = area.getBounds();
      // The arc box is twice the connector bounds and centred on them, so the pie covers the whole
      // clipped shape and only the slice angles decide the colors.
      g.fillArc(r.x - r.width / 2, r.y - r.height / 2, r.width * 2, r.height * 2, add, deg);
      add += deg;
    }

    // restore clip
    g.setClip(curClip);
  }

  /**
   * Returns the area used for the connector in the given direction.
   *
   * @param dir orientation
   * @return the corresponding shape
   */
  protected Shape getConnector(Direction dir) {
    final int height = getHeight();
    final int width = getWidth();

    // scale unit of the connector shape
    int base = (width + FIELD_SIZE - 1) / FIELD_SIZE;
    int base2 = base * 2;
    int base4 = base * 4;
    int base6 = base * 6;

    // middle of field (center of rotation)
    int xm = width / 2;
    int ym = height / 2;

    Shape area = null;

    // create default connector
    Polygon poly = new Polygon();
    poly.addPoint(xm, 0);
    poly.addPoint(xm - base4, 0);
    poly.addPoint(xm - base4, base2);
    poly.addPoint(xm - base2, base2);
    poly.addPoint(xm - base2, base6);
    poly.addPoint(xm + base2, base6);
    poly.addPoint(xm + base2, base2);
    poly.addPoint(xm + base4, base2);
    poly.addPoint(xm + base4, 0);

    // rotate connector if needed
    switch (dir) {
      case North:
        area = poly;
        break;
      case East:
        area = AffineTransform.getRotateInstance(Math.PI / 2, xm, ym).createTransformedShape(poly);
        break;
      case South:
        area = AffineTransform.getRotateInstance(Math.PI, xm, ym).createTransformedShape(poly);
        break;
      case West:
        area = AffineTransform.getRotateInstance(-Math.PI / 2, xm, ym).createTransformedShape(poly);
        break;
    }

    return area;
  }

  /**
   * Draws a base plate.
   *
   * @param g Graphics.
   */
  protected void drawBasePlate(Graphics g) {
    g.setColor(myBasePlateColor);
    g.fillRect(0, 0, getWidth(), getHeight());
  }

  /** @return Returns the position of this field in its parent module. */
  public Point getPosition() {
    return myPosition;
  }

  /** @param newPosition New position of this field in its parent module. */
  public void setPosition(Point newPosition) {
    myPosition = newPosition;
  }

  /**
   * Calculates and returns the direction at the mouse position, judged by the
   * angle of the point relative to the center of the field.
   *
   * @param point New mouse coordinate.
   */
  public Direction getDirection(Point point) {
    // vector from the center to the point, y pointing up
    Point mid = new Point(point.x - getWidth() / 2, getHeight() / 2 - point.y);

    // angle of that vector
    double angle = Math.atan2(mid.y, mid.x);

    // y is flipped above, so atan2 gives the usual counterclockwise angle in (-pi, pi]. Each
    // direction owns a 90 degree sector around its axis, and West is reached from both ends of the
    // range. Exactly on a diagonal the lower sector wins, so pi/4 gives East. Example: the top
    // middle of a 48 field gives (0, 24), angle pi/2, North.
    double val = Math.PI / 4d;
    if (angle > 3 * val)
      return Direction.West;
    if (angle > val)
      return Direction.North;
    if (angle > -val)
      return Direction.East;
    if (angle > -3 * val)
      return Direction.South;
    return Direction.West;
  }

  /**
   * Sets a connector for a given level and direction.
   *
   * @param direction new direction of the connector
   * @param level the level at which the connector will be placed
   * @param connector Connector type to set. If direction or level is null,
   * the base plate is set or removed instead.
   */
  public void setConnector(Direction direction, Level level, Connector connector) {
    // invalid level or direction = base plate
    if (direction == null || level == null) {
      // A null direction or level addresses the plate itself. Any type other than none adds it;
      // none removes it together with all connectors.
      setBasePlate(connector != Connector.none);
      return;
    }
    // An unchanged value causes no repaint.
    if (getConnector(direction, level) == connector)
      return;
    // else change connectors
    myConnectors[level.ordinal()][direction.ordinal()] = connector;
    if (getParent() != null)
      getParent().repaint(0);
  }

  /** @return Current highlight direction. */
  public Direction getHighlightDirection() {
    return myHighlightDirection;
  }

  /**
   * @param direction New highlight direction.
   */
  public void setHighlightDirection(Direction direction) {
    if (direction == myHighlightDirection)
      return;
    myHighlightDirection = direction;
    if (getParent() != null)
      getParent().repaint(0);
  }

  /** @return Indicates whether the field is highlighted or not. */
  public boolean isHighlight() {
    return myHighlight;
  }

  /**
   * @param highlight New highlight state.
   */
  public void setHighlight(boolean highlight) {
    if (myHighlight == highlight)
      return;
    myHighlight = highlight;
    if (getParent() != null)
      getParent().repaint(0);
  }

  @Override
  public Dimension getPreferredSize() {
    return new Dimension(FIELD_SIZE, FIELD_SIZE);
  }

  /** @return Current base plate color. */
  public static Color getMyBasePlateColor() {
    return myBasePlateColor;
  }

  public static void setMyBasePlateColor(Color basePlateColor) {
    myBasePlateColor = basePlateColor;
  }

  /**
   * @return Returning all current permanent level colors, indexed by the
   * level's ordinal.
   */
  public static Color[] getMyLevelColors() {
    Color[] colors = new Color[Level.values().length];

    for (Level level : Level.values()) {
      // Only the fixed column is returned, since the removable colors are derived from it.
      colors[level.ordinal()] = myLevelColors[level.ordinal()][Connector.fixed.ordinal()];
    }

    return colors;
  }

  /**
   * Sets the colors for all level, both permanent and removable. The new
   * removable color is derived from the permanent color with changed alpha.
   *
   * @param colors New permanent colors to be set.
   */
  public static void setMyLevelColors(Color[] colors) {
    for (int i = 0; i < colors.length; i++) {
      // Row i is the level with ordinal i, so at most three colors are accepted and a longer array
      // throws.
      myLevelColors[i][Connector.fixed.ordinal()] = colors[i];
      // Adds 0x60 to the alpha byte and lets it wrap. An opaque color with alpha 0xFF ends up with
      // alpha 0x5F, i.e. 95.
      myLevelColors[i][Connector.removable.ordinal()] = new Color(colors[i].getRGB() + (CON_ALPHA << 24), true);
    }
  }

  /**
   * @param level Level of the connector.
   * @param connector Indicates whether it's a fixed or a removable connector.
   * @return Returns either a the color of a connector with given level and
   *         connector type or the base plate color.
   */
  public static Color getColor(Level level, Connector connector) {
    // A null level stands for the base plate. Connector none maps to the null column of the table.
    if (level == null)
      return myBasePlateColor;
    return myLevelColors[level.ordinal()][connector.ordinal()];
  }

  @Override
  public boolean equals(Object o) {
    // Position and highlight are not compared. Two fields without a base plate are equal whatever
    // their connectors hold; with base plates, every connector on every level must match.
    if (!(o instanceof Field))
      return false;
    Field m = (Field) o;

    // checking connectors
    if (isBasePlate()) {
      if (!m.isBasePlate()) {
        return false;
      }
      for (Level level : Level.values()) {
        for (Direction direction : Direction.values()) {
          if (!getConnector(direction, level).equals(m.getConnector(direction, level))) {
            return false;
          }
        }
      }
      return true;
    }
    return !m.isBasePlate();
  }

  /**
   * Sets the field to an editable one, i.e. a new {@link Input} is installed.
   */
  public void setEditable() {
    new Input(this);
  }

  @Override
  public Field clone() {
    // Highlight state is not copied. The connector rows are copied so the clone changes
    // independently.
    Field ret = new Field(myPosition.x, myPosition.y, isBasePlate());
    for (int i = 0; i < myConnectors.length; i++) {
      ret.myConnectors[i] = Arrays.copyOf(myConnectors[i], myConnectors[i].length);
    }
    return ret;
  }

  public void drawEdge(Graphics g, Direction dir) {
    g.setColor(Color.BLACK);
    int xs = getX();
    int ys = getY();
    // The -1 keeps the last pixel inside the field. getX and getY place the lines in the parent's
    // coordinate space.
    int xe = xs + getWidth() - 1;
    int ye = ys + getHeight() - 1;

    switch (dir) {
      case North:
        g.drawLine(xs, ys, xe, ys);
        break;
      case East:
        g.drawLine(xe, ys, xe, ye);
        break;
      case South:
        g.drawLine(xs, ye, xe, ye);
        break;
      case West:
        g.drawLine(xs, ys, xs, ye);
        break;
    }
  }

  /**
   * Creates a copy of this field with its connectors and highlight direction
   * rotated by the given direction, placed at the given position.
   *
   * @param dir Rotation to apply to the connectors.
   * @param position New position to use.
   * @return New field with rotated connectors at the given position.
   */
  public Field getRotated(Direction dir, Point position) {
    Field ret = clone();
    ret.setPosition(position);

    // Reads from this field, not from ret, so a slot written earlier in the loop is never read
    // back as a source.
    for (Direction diff : Direction.values()) {
      Direction newDiff = diff.rotate(dir);
      for (Level level : Level.values()) {
        ret.setConnector(newDiff, level, getConnector(diff, level));
      }
      Direction highlight = getHighlightDirection();
      if (highlight != null)
        ret.setHighlightDirection(highlight.rotate(dir));
    }
    return ret;
  }
}
