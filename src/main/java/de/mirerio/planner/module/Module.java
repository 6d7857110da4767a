package de.mirerio.planner.module;

import de.velrovia.common.math.geom.PointD;
import de.velrovia.common.math.geom.Range2D;
import de.mirerio.planner.Direction;
import de.mirerio.planner.GridBorder;
import de.mirerio.planner.IsoGridLayout;
import de.mirerio.planner.PointComparator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class Module extends JComponent implements Cloneable
{
	protected TreeMap<Point, Field> myFields = new TreeMap<>(new PointComparator());
	protected boolean myEditable;
	protected Direction myDirection = Direction.North;
	protected Point myPosition = new Point(0, 0);
	protected Dimension myFieldSize = new Dimension(0, 0);
	protected String myAuthor;
	protected String myTitle;
	protected boolean myDrawText;
	protected File myFile;
	private List<String> myAdditionalLines;

	protected GridBorder myGridBorder;

	/**
	 * The given map becomes the module's own map without a copy. Each value is added as a child
	 * with its key as the layout constraint. The editable flag is stored directly, so the
	 * draw-text and grid-border state stay as this() set them.
	 */
	protected Module(String title,
	                 TreeMap<Point, Field> fields,
	                 Direction direction,
	                 Point pos,
	                 Dimension fieldSize,
	                 boolean editable,
	                 String author, File file,
	                 List<String> additionalLines)
	{
		this();
		myTitle = title;
		myAuthor = author;
		myFile = file;
		myFields = fields;
		myDirection = direction;
		myPosition = pos == null ? null : new Point(pos);
		myFieldSize = fieldSize;
		myEditable = editable;
		myAdditionalLines = additionalLines;

		myGridBorder = new GridBorder(myFieldSize);

		// füge an die Stelle i,j ein Field mit Position i,j ein
		for (Map.Entry<Point, Field> entry : fields.entrySet())
		{
			add(entry.getValue(), entry.getKey());
			if (editable) entry.getValue().setEditable();
		}
	}

	/**
	 * Constructs an empty module with the title and author set to "".
	 */
	public Module()
	{
		super();
		setLayout(new IsoGridLayout());
		setOpaque(false);
		setDrawText(false);
		myGridBorder = new GridBorder(myFieldSize);
		myTitle = "";
		myAuthor = "";
	}

	/**
	 * Creates a new grid with the given size.
	 * All old fields will be removed before the grid will be created.
	 *
	 * @param fieldSize the size in grid elements (gridpoints)
	 */
	public void createGrid(Dimension fieldSize)
	{
		// The old fields are removed first. myFieldSize is set before update() so the border gets
		// the new size.
		clear();
		/* now populate all available fields */
		for (int x = 0; x < fieldSize.width; ++x)
		{
			for (int y = 0; y < fieldSize.height; ++y)
			{
				createField(x, y);
			}
		}
		myFieldSize = fieldSize;
		// displaying the modified layout:
		update();
	}

	private void createField(int x, int y)
	{
		final Field field = new Field(x, y);
		myFields.put(new Point(x, y), field);
		add(field, field.getPosition());
		if(isEditable()) field.setEditable();
	}

	/**
	 * Updates the grid size of the border displaying the number of the single grid points,
	 * then revalidates and repaints this component.
	 */
	public void update()
	{
		// Border ändert evtl. die dimension der Grenze, so dass die Komponenten verschoben werden müssen
		myGridBorder.setGridSize(getFieldSize());
		revalidate();
		repaint(0);
	}

	/**
	 * Sets the given fields to the module and updates the fieldsize.
	 *
	 * @param fields the fields to set
	 */
	public void setFields(Iterable<Field> fields)
	{
		clear();
		// The size comes only from the largest coordinates plus one. Fields at (0, 0) and (4, 2)
		// give 5 x 3. With no fields, the -1 start gives 0 x 0.
		final Range2D range2D = new Range2D(-1,-1,-1,-1);

		for (Field field : fields)
		{
			final Point p = field.getPosition();
			myFields.put(p, field);
			add(field, p);
			if(isEditable()) field.setEditable();
			range2D.add(new PointD(p));
		}

		myFieldSize = new Dimension((int)range2D.getXmax() + 1, (int)range2D.getYmax() + 1);

		update();
	}

	public void clear()
	{
		removeAll();
		myFields.clear();
		// Clearing detaches the module from a loaded file but keeps its directory. createGrid,
		// setFields and resizeTo all go through this.
		if(myFile != null && myFile.isFile()) {
			myFile = myFile.getParentFile();
		}
	}

	@Override
	public void paint(Graphics g)
	{
		// super.paint already paints the border before the children. Painting it again afterwards
		// puts the field edges on top of the child fields.
		super.paint(g);
		paintBorder(g);
		if (isDrawText()) paintText(g);
	}

	/**
	 * Draws title and author centered in the inner area, scaling both fonts so that
	 * the texts fit the available width and height.
	 */
	protected void paintText(Graphics g)
	{
		Rectangle innerRect = SwingUtilities.calculateInnerArea(this, null); // this.bounds.size - this.insets.size

		Color tmpColor = g.getColor();
		Font tmpFont = g.getFont();

		String author = getAuthor();
		// A null author or title is drawn as a single space so the width can still be measured.
		if (author == null)
		{
			author = " ";
		}
		else
		{
			author = "(" + author + ")";
		}
		String title = getTitle();
		if (title == null)
		{
			title = " ";
		}


		Font regularFont = tmpFont;
		Font authorFont = getAuthorFont(regularFont);

		FontMetrics regularFontMetrics = g.getFontMetrics(regularFont);
		FontMetrics authorFontMetrics = g.getFontMetrics(authorFont);

		int regularFontWidth = SwingUtilities.computeStringWidth(regularFontMetrics, title);
		int authorFontWidth = SwingUtilities.computeStringWidth(authorFontMetrics, author);
		int regularFontHeight = regularFontMetrics.getHeight();
		int authorFontHeight = authorFontMetrics.getHeight();

		// The smallest factor makes both lines fit the width and both heights together fit the
		// height. An inner width of 100 with a title 50 wide allows at most 2.
		double factor1 = innerRect.getWidth() / regularFontWidth;
		double factor2 = innerRect.getWidth() / authorFontWidth;
		double factor3 = innerRect.getHeight() / (regularFontHeight + authorFontHeight);

		float resultFactor = (float)Math.min(factor1, Math.min(factor2, factor3));

		final Font scaledRegularFont = regularFont.deriveFont(resultFactor * regularFont.getSize2D());
		final Font scaledAuthorFont = authorFont.deriveFont(resultFactor * authorFont.getSize2D());

		final FontMetrics scaledRegularFontMetrics = g.getFontMetrics(scaledRegularFont);
		final FontMetrics scaledAuthorFontMetrics = g.getFontMetrics(scaledAuthorFont);
		regularFontWidth = SwingUtilities.computeStringWidth(scaledRegularFontMetrics, title);
		authorFontWidth = SwingUtilities.computeStringWidth(scaledAuthorFontMetrics, author);

		g.setFont(scaledRegularFont);
		g.setColor(Color.BLACK);
		// The title's baseline sits on the vertical centre, and the author line goes one scaled
		// line height below it.
		g.drawString(title, innerRect.x + (innerRect.width - regularFontWidth) / 2,
				innerRect.y + innerRect.height/2);

		g.setFont(scaledAuthorFont);
		g.setColor(Color.DARK_GRAY);
		g.drawString(author, innerRect.x + (innerRect.width - authorFontWidth) / 2,
				innerRect.y + innerRect.height/2 + scaledAuthorFontMetrics.getHeight());

		// Restores the caller's font and colour so later painting is unaffected.
		g.setFont(tmpFont);
		g.setColor(tmpColor);
	}

	protected Font getAuthorFont(Font font)
	{
		// Italic at 70 % of the size; 12 pt gives 8.4 pt. paintText and computePrintGridWidth both
		// rely on this.
		return font.deriveFont(Font.ITALIC).deriveFont(font.getSize2D() * 0.7f);
	}

	/**
	 * Draws the borders of single fields, depending on the existence of their fields'
	 * top, bottom, left or right neighbours.
	 */
	@Override
	protected void paintBorder(Graphics g)
	{
		super.paintBorder(g);
		g.setColor(this.getForeground());

		Dimension dimension = getFieldSize();
		// solange i < Ausdehnung des Modules in x Richtung
		for (int i = 0; i < dimension.width; i++)
		{
			// solange j < Ausdehnung des Modules in y Richtung
			for (int j = 0; j < dimension.height; j++)
			{
				final Field fi = myFields.get(new Point(i, j));
				if (fi != null && fi.isBasePlate())
				{
					// Edges are drawn only where the neighbour is not a base plate, so adjacent
					// plates show one outline.
					if (!isField(i - 1, j)) // left
					{
						fi.drawEdge(g, Direction.West);
					}
					if (!isField(i, j - 1)) // top
					{
						fi.drawEdge(g, Direction.North);
					}
					if (!isField(i + 1, j)) // right
					{
						fi.drawEdge(g, Direction.East);
					}
					if (!isField(i, j + 1)) // bottom
					{
						fi.drawEdge(g, Direction.South);
					}
				}
			}
		}
	}

	/**
	 * Answers true if the module contains a base plate field on the given x and y position.
	 */
	protected boolean isField(int x, int y)
	{
		final Field field = myFields.get(new Point(x, y));
		return field != null && field.isBasePlate();
	}

	/**
	 * Returns the modules fields.
	 */
	public Iterable<Field> getFields()
	{
		return myFields.values();
	}

	public String getTitle()
	{
		return myTitle;
	}

	public void setTitle(String title)
	{
		myTitle = title;
	}

	public boolean isDrawText()
	{
		return myDrawText;
	}

	public void setDrawText(boolean drawText)
	{
		myDrawText = drawText;
	}

	public boolean isEditable()
	{
		return myEditable;
	}

	/**
	 * Editable modules show the grid numbers and hide the text, and non-editable ones do the
	 * reverse.
	 */
	public void setEditable(boolean editable)
	{
		myEditable = editable;
		setDrawText(!editable);
		setShowGridText(editable);
	}

	public boolean isEmpty()
	{
		return myFields.isEmpty();
	}

	public Direction getDirection()
	{
		return myDirection;
	}

	public void setDirection(Direction direction)
	{
		myDirection = direction;
	}

	public Point getPosition()
	{
		// Returns the stored Point, so changing it moves the module. setPosition stores a copy.
		return myPosition;
	}

	public void setPosition(Point pos)
	{
		myPosition = pos == null ? null : new Point(pos);
	}

	@Override
	public Module clone()
	{
		final Module module = new Module();
		// Must run before setFields so the copied fields are made editable. It also changes the
		// draw-text flag, which the call below then restores from this module.
		module.setEditable(isEditable());
		module.setPosition(getPosition());
		module.setDirection(getDirection());
		Collection<Field> fields = new ArrayList<Field>(myFields.size());
		for (Field f : myFields.values())
		{
			fields.add(f.clone());
		}
		module.setFields(fields);
		module.setTitle(getTitle());
		module.setAuthor(getAuthor());
		// Must come after setFields. setFields calls clear(), which would replace a file with its
		// parent directory.
		module.setFile(getFile());
		module.setDrawText(this.isDrawText());
		// The same list object is stored, so the clone and this module share their additional
		// lines.
		module.setAdditionalLines(getAdditionalLines());
		return module;
	}

	public Rectangle getFieldRect()
	{
		return new Rectangle(getPosition(), getFieldSize());
	}

	public Dimension getFieldSize()
	{
		return myFieldSize;
	}

	/**
	 * returns true if one of the modules fields are the same as one of the other ones.
	 */
	public boolean intersects(Module other)
	{
		Rectangle ownRect = getFieldRect();
		Rectangle otherRect = other.getFieldRect();

		if (ownRect.intersects(otherRect))
		{
			// This translates only the fresh Rectangle from getFieldRect, not the other module.
			// The result is the other module's offset in this module's grid. With this module at
			// (5, 5) and the other at (7, 6), the other's field (0, 0) is looked up here at (2,
			// 1).
			otherRect.translate(-ownRect.x, -ownRect.y);

			// iterate through all other modules fields
			for (Field f : other.getFields())
			{
				if (f == null || !f.isBasePlate())
				{
					continue;
				}
				Point pos = f.getPosition();
				if (isField(pos.x + otherRect.x, pos.y + otherRect.y))
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Checks the connections of each field of this module against the neighbouring fields
	 * of another module and highlights mismatching fields.
	 *
	 * @param module the module to start the field-check
	 */
	public void checkConnections(Module module)
	{
		Rectangle ownRect = getFieldRect();
		Rectangle otherRect = module.getFieldRect();

		for (Field f : myFields.values())
		{
			if (f == null || !f.isBasePlate())
			{
				continue;
			}
			Point pos = new Point(f.getPosition());
			// Moves the field into the other module's local grid. With this module at (3, 3) and
			// the other at (5, 3), field (2, 0) lands on (0, 0), so its left neighbour (-1, 0) is
			// absent and is not checked.
			pos.translate(ownRect.x, ownRect.y);
			pos.translate(-otherRect.x, -otherRect.y);
			Field left = module.myFields.get(new Point(pos.x - 1, pos.y)),
					top = module.myFields.get(new Point(pos.x, pos.y - 1)),
					right = module.myFields.get(new Point(pos.x + 1, pos.y)),
					bottom = module.myFields.get(new Point(pos.x, pos.y + 1));
			check(f, left, Direction.West);
			check(f, top, Direction.North);
			check(f, right, Direction.East);
			check(f, bottom, Direction.South);
		}
	}

	/**
	 * sets the highlights of this and the given module if one of them
	 * has an unconnected connector.
	 */
	protected void check(Field field1, Field field2, Direction direction)
	{
		Connector con1, con2;
		Level[] levels = Level.values();

		if (field1 == null || !field1.isBasePlate()
				|| field2 == null || !field2.isBasePlate())
		{
			return;
		}

		for (Level level : levels)
		{
			con1 = field1.getConnector(direction, level);
			con2 = field2.getConnector(direction.opposite(), level);
			// Only a none/fixed pairing counts as a mismatch; every other combination passes. The
			// first mismatching level marks both fields and ends the check. Highlights are only
			// set here, never cleared.
			if (con1 == Connector.none && con2 == Connector.fixed
					||
					con2 == Connector.none && con1 == Connector.fixed)
			{
				field1.setHighlight(true);
				field2.setHighlight(true);
				return;
			}
		}
	}

	/**
	 * Builds a copy turned to the given direction. With maxX = width - 1 and maxY = height - 1,
	 * West maps (x, y) to (y, maxX - x), East maps it to (maxY - y, x), and South maps it to (maxX
	 * - x, maxY - y). For a 3 x 2 module under West, (0, 0) goes to (0, 2) and (2, 1) goes to (1,
	 * 0), and the size becomes 2 x 3. The position is kept unchanged.
	 */
	public Module getRotatedTo(Direction to)
	{
		/*Swing nutzt in der Koordinatengeometrie ein System, wie es im Mathematikunterricht normalerweise verwendet wird
		 (Sinn ist hier, die X-Achse nach rechts und die Y-Achse nach unten positiv zu definieren.)   */
		Direction diff = getDirection().diff(to);
		TreeMap<Point, Field> fields = new TreeMap<Point, Field>(new PointComparator());
		int maxX = myFieldSize.width - 1;
		int maxY = myFieldSize.height - 1;
		Dimension dim = new Dimension(maxX + 1, maxY + 1); // Just copy the fieldSize object for simplification.
		int x, y;

		if (diff == Direction.West)
		{
			for (Field f : getFields())
			{
				x = f.getPosition().x;
				y = f.getPosition().y;
				final Point p = new Point(y, maxX - x);
				fields.put(p, f.getRotated(diff, p));
			}
			dim.width = maxY + 1;
			dim.height = maxX + 1;
		}
		else if (diff == Direction.South)		// eine Wendung um 180Grad.
		{
			for (Field f : getFields())
			{
				x = f.getPosition().x;
				y = f.getPosition().y;
				final Point p = new Point(maxX - x, maxY - y);
				fields.put(p, f.getRotated(diff, p));
			}
		}
		else if (diff == Direction.East)
		{
			for (Field f : getFields())
			{
				x = f.getPosition().x;
				y = f.getPosition().y;
				final Point p = new Point(maxY - y, x);
				fields.put(p, f.getRotated(diff, p));
			}
			dim.width = maxY + 1;
			dim.height = maxX + 1;
		}
		else
		{
			// no need for rotation
			for (Map.Entry<Point, Field> f : myFields.entrySet())
			{
				fields.put(new Point(f.getKey()), f.getValue().clone());
			}
		}

		return new Module(getTitle(), fields, to, getPosition(), dim, isEditable(),getAuthor(),getFile(), getAdditionalLines());
	}

	/**
	 * Returns all basePlate positions of this modules fields if the given point was this
	 * modules position.
	 *
	 * @param newPos
	 * 			new position of this module
	 * @return an iterable whose iterator returns the points in an undefined order.
	 */
	public Iterable<Point> getAbsoluteFields(Point newPos)
	{
		List<Point> list = new ArrayList<Point>(myFields.size());
		for (Field f : myFields.values())
		{
			if (f == null || !f.isBasePlate())
			{
				continue;
			}
			final Point pos = new Point(f.getPosition());
			pos.translate(newPos.x, newPos.y);
			list.add(pos);
		}

		return list;
	}

	public String getAuthor()
	{
		return myAuthor;
	}

	public void setAuthor(String author)
	{
		myAuthor = author;
	}

	public File getFile()
	{
		return myFile;
	}

	public void setFile(File file)
	{
		myFile = file;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof Module))
		{
			return false;
		}

		Module mod = (Module)obj;

		if (myFile == null && mod.myFile != null)
		{
			return false;
		}
		else if (myFile != null && !getFile().equals(mod.getFile()))
		{
			// wenn die Dateiangaben nicht übereinstimmen, sind die Module sicher nicht gleich
			return false;
		}

		if (!getDirection().equals(mod.getDirection()))
		{
			// wenn die Module im unterschiedlichen Drehwinkel sind, rotiere das Modul
			mod = mod.getRotatedTo(getDirection());
		}

		// Wenn mod die gleichen Felder wie this enthält, müssen sie gleich sein.
		return myFields.equals(mod.myFields);
	}

	/**
	 * Answers with true if this module contains a basePlate on the given position.
	 */
	public boolean containsPosition(Point fPosition)
	{
		Field f = myFields.get(fPosition);
		return f != null && f.isBasePlate();
	}

	/**
	 * Applies the highlight property on all single fields of this module.
	 */
	public void setHighlight(boolean highlight)
	{
		for (Field f : myFields.values())
		{
			f.setHighlight(highlight);
		}
	}

	/**
	 * Answers with true if any of these modules fields is set to highlight.
	 */
	public boolean isHighlight()
	{
		for (Field f : myFields.values())
		{
			if (f.isHighlight())
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the absolute field position of this module based on the
	 * given mouse position.
	 */
	public Point getFieldPosition(Point mousePos)
	{
		// Multiplies before dividing to keep integer precision. A 200 px wide module with 4 fields
		// maps x = 130 to field 2. A zero width throws ArithmeticException.
		int relX = myFieldSize.width * mousePos.x / getWidth(),
				relY = myFieldSize.height * mousePos.y / getHeight();
		int absX = relX + myPosition.x,
				absY = relY + myPosition.y;

		return new Point(absX, absY);
	}

	public void setAdditionalLines(List<String> lines)
	{
		myAdditionalLines = lines;
	}

	public List<String> getAdditionalLines()
	{
		return myAdditionalLines;
	}

	/**
	 * Returns the field at the absolute position of this module or null
	 * if there is no field in this place.
	 */
	public Field getAbsoluteField(Point position)
	{
		return getField(new Point(position.x - myPosition.x, position.y - myPosition.y));
	}

	public Field getField(Point fieldPosition)
	{
		return myFields.get(fieldPosition);
	}
  
  public void setShowGridText(boolean on) {
    if(on) {
      setBorder(myGridBorder);
    } else {
      setBorder(null);
    }
  }

	/**
	 * Resizes the module to the given field size, keeping existing fields and
	 * creating new ones where needed.
	 *
	 * @param fieldSize the new size in grid elements
	 */
	public void resizeTo(Dimension fieldSize)
	{
		// A null or zero size is ignored. Fields outside the new size are dropped, because
		// setFields clears the module.
		if(fieldSize == null || fieldSize.width == 0 || fieldSize.height == 0) return;

		List<Field> fields = new ArrayList<Field>(fieldSize.width * fieldSize.height);
		for (int x = 0; x < fieldSize.width; x++)
		{
			for (int y = 0; y < fieldSize.height; ++y)
			{
				Field field = getField(new Point(x,y));
				if(field == null)
				{
					field = new Field(x,y);
					if(isEditable()) field.setEditable();
				}
				fields.add(field);
			}
		}

		setFields(fields);
	}

	private void removeField(int x, int y)
	{
		Field rm = myFields.remove(new Point(x, y));
		if(rm == null) return;

		remove(rm);
		getLayout().removeLayoutComponent(rm);
	}

	public double computePrintGridWidth(float fontSize)
	{
		String author = getAuthor();
		if (author == null)
		{
			author = " ";
		}
		else
		{
			author = "(" + author + ")";
		}
		String title = getTitle();
		if (title == null)
		{
			title = " ";
		}

		Font regularFont = getFont().deriveFont(fontSize);
		Font authorFont = getAuthorFont(regularFont);

		FontMetrics regularFontMetrics = getFontMetrics(regularFont);
		FontMetrics authorFontMetrics = getFontMetrics(authorFont);
		int regularFontWidth = SwingUtilities.computeStringWidth(regularFontMetrics, title);
		int authorFontWidth = SwingUtilities.computeStringWidth(authorFontMetrics, author);
		int regularFontHeight = regularFontMetrics.getHeight();
		int authorFontHeight = authorFontMetrics.getHeight();

		Insets borderInsets = getInsets();
		// Returns the larger of the text block's height and its widest line, each with the border
		// insets. It uses the same null substitutes and author font as paintText.
		return Math.max(regularFontHeight + authorFontHeight + borderInsets.top + borderInsets.bottom,
			            Math.max(regularFontWidth, authorFontWidth) + borderInsets.left + borderInsets.right);
	}
}
