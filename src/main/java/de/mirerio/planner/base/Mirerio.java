/*
 * Holds a grid of fields and the modules placed on it as a Swing panel with four transparent
 * layers: fields, modules, monorail and a mouse input panel on top. The grid is built by
 * createGrid or set, and resizeTo grows or shrinks it. insertModule and removeModule keep
 * myModules, the module panel and the selection in step, and move, rotate and transfer all go
 * through them. While a drag is in progress, highlightForModules marks the target fields and
 * reports whether a placement fits. The panel also scrolls as a Scrollable and copies itself in
 * clone by filling a new instance through set.
 */
package de.mirerio.planner.base;

import de.mirerio.planner.Direction;
import de.mirerio.planner.GridBorder;
import de.mirerio.planner.IsoGridLayout;
import de.mirerio.planner.PointComparator;
import de.mirerio.planner.module.Module;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

public class Mirerio
    extends JPanel
    implements Cloneable, Scrollable
{
    /**
     * Grid width and height in fields. createGrid stores the passed Dimension object itself,
     * resizeTo changes it in place, and getGridSize hands out a clamped copy.
     */
    protected Dimension myGridSize;

    /** Base grid panel. */
    protected JPanel myFieldPanel;
    /** Module panel without gridlines. */
    protected JPanel myModulePanel;
    /** Monorail panel. */
    protected JPanel myMonorailPanel;
    /**
     * Hidden component that update places in the module panel with a rectangle covering the whole
     * grid, so that panel always holds one component spanning all fields.
     */
    protected JPanel myGridSpan;
    /** Mouse input panel. */
    protected JPanel myInputPanel;

    /**
     * Fields keyed by grid point and ordered by PointComparator, so a lookup needs a Point that
     * compares equal to the key.
     */
    protected TreeMap<Point, Field> myFields;
    /**
     * All Modules on the map, including modules that are not fully on.
     */
    protected List<Module> myModules;
    /**
     * Kept in the order modules were selected; getSelectedModule returns the first entry, and each
     * entry has its highlight on while selected.
     */
    protected List<Module> mySelectedModules;

    protected File myFile;
    protected String myAuthor;
    protected String myTitle;
    /**
     * Stored and handed back as given; set keeps the passed list and clone passes that same list
     * on.
     */
    protected List<String> myAdditionalLines;

    protected State myState;
    protected GridBorder myGridBorder;
    protected boolean myFitSize = true;


    public enum State
    {
        Field, Module, Monorail
    }


    public Mirerio()
    {
        setLayout(new IsoOverlayLayout());

        setBackground(Color.WHITE);
        setOpaque(true);

        myFields = new TreeMap<>(new PointComparator());
        myGridSize = new Dimension(0, 0);

        myGridSpan = new JPanel();
        myGridSpan.setVisible(false);

        myFieldPanel = new JPanel(new IsoGridLayout());
        myFieldPanel.setOpaque(false);
        add(myFieldPanel);

        myModulePanel = new JPanel(new IsoGridLayout());
        myModulePanel.setOpaque(false);
        add(myModulePanel);

        myMonorailPanel = new JPanel();
        myMonorailPanel.setOpaque(false);
        add(myMonorailPanel);

        myInputPanel = new JPanel(null);
        myInputPanel.setOpaque(false);
        myInputPanel.setBackground(new Color(0, 0, 0, 0));
        add(myInputPanel);

        MirerioMouse aMouse = new MirerioMouse(this);
        myInputPanel.addMouseListener(aMouse);
        myInputPanel.addMouseMotionListener(aMouse);

        // Z-order 3 is the back, so fields lie under modules, modules under the monorail layer,
        // and the input panel sits in front.
        setComponentZOrder(myFieldPanel, 3);
        setComponentZOrder(myModulePanel, 2);
        setComponentZOrder(myMonorailPanel, 1);
        // Only the topmost input panel gets mouse events. All panels are non-opaque so all layers
        // show.
        setComponentZOrder(myInputPanel, 0); // mouse input panel on top

        myModules = new ArrayList<>();
        mySelectedModules = new LinkedList<>();

        // Fires a State change from null to Field and clears highlights on the still empty field
        // map.
        setState(State.Field);

        myGridBorder = new GridBorder();
        setBorder(myGridBorder);
    }


    /**
     * Create rectangular grid.
     *
     * @param theSize Number of fields.
     */
    public void createGrid(Dimension theSize)
    {
        // createGrid rebuilds from nothing, column by column; for example a 3x2 size yields the
        // six fields (0,0) through (2,1).
        myFields.clear();
        myFieldPanel.removeAll();

        myGridSize = theSize;
        for (int x = 0; x < theSize.width; x++)
        {
            for (int y = 0; y < theSize.height; y++)
            {
                addField(new Point(x, y));
            }
        }

        update(theSize);
    }


    /**
     * The field goes both into the panel, with its grid point as layout constraint, and into the
     * map; removeField undoes both.
     */
    private void addField(Point thePoint)
    {
        Field aField = new Field(thePoint);
        myFieldPanel.add(aField, thePoint);
        myFields.put(thePoint, aField);
    }


    /**
     * Removing the span first keeps exactly one grid span in the module panel after a size change;
     * border, preferred size, layout and paint then follow the new size.
     */
    private void update(Dimension theSize)
    {
        myModulePanel.remove(myGridSpan);
        myModulePanel.add(myGridSpan, new Rectangle(0, 0, theSize.width, theSize.height));
        myGridBorder.setGridSize(myGridSize);
        fitSize();

        revalidate();
        repaint(0);
    }


    public Iterable<Field> getFields()
    {
        return myFields.values();
    }


    public Module getSelectedModule()
    {
        if (mySelectedModules.size() > 0) { return mySelectedModules.get(0); }
        return null;
    }


    /**
     * Acts as a toggle. If theModule is the one and only selected module, the selection ends up
     * empty; otherwise it becomes just theModule. For example, with selection [A] selecting A
     * clears it, and with [A, B] selecting A leaves [A]. Field highlights are cleared unless
     * theModule is null.
     */
    public void setSelectedModule(Module theModule)
    {
        if (null == theModule) { return; }

        boolean isSelected = mySelectedModules.size() != 1 || !mySelectedModules.contains(theModule);

        clearSelectedModules();
        clearFieldHighlights();

        if (isSelected)
        {
            mySelectedModules.add(theModule);
            theModule.setHighlight(true);
        }
    }


    /**
     * Adds to the selection without clearing others; a module that is already selected is left
     * alone, so the list holds no duplicates.
     */
    public void addSelectedModule(Module theModule)
    {
        if (null == theModule) { return; }

        if (!mySelectedModules.contains(theModule))
        {
            mySelectedModules.add(theModule);
            theModule.setHighlight(true);
        }
    }


    public void removeSelectedModule(Module theModule)
    {
        if (null == theModule) { return; }

        mySelectedModules.remove(theModule);
        theModule.setHighlight(false);
    }


    /**
     * getMousePosition(true) also counts the child layers. If the pointer is outside the panel or
     * over no field, the position is null and the module keeps its own position.
     */
    public void insertModule(Module theModule)
    {
        insertModule(theModule, getFieldPosition(getMousePosition(true)));
    }


    /**
     * The module joins myModules and the module panel, with its field rectangle as constraint, and
     * becomes the only selected module. A null position keeps the module's current one.
     */
    public void insertModule(Module theModule, Point thePosition)
    {
        if (null != thePosition)
        {
            theModule.setPosition(thePosition);
        }
        myModules.add(theModule);
        myModulePanel.add(theModule, theModule.getFieldRect());
        setSelectedModule(theModule);
        // Dragging the module then uses the mirerio's handler, which holds the drag state.
        theModule.setTransferHandler(getTransferHandler());
        theModule.setDrawText(true);

        revalidate();
    }


    /**
     * The passed point is shifted in place by the border insets before it is compared with the
     * field bounds, so the caller's point is changed. The method returns the grid position of the
     * first field that contains it, or null.
     */
    public Point getFieldPosition(Point thePosition)
    {
        if (null == thePosition) { return null; }
        Insets aInsets = getInsets();
        thePosition.translate(-aInsets.left, -aInsets.top);

        for (Field aField : myFields.values())
        {
            if (aField.getBounds().contains(thePosition))
            {
                return aField.getPosition();
            }
        }

        return null;
    }


    /**
     * Undoes insertModule and also drops the module from the selection, switches off its highlight
     * and stops its text drawing.
     */
    public void removeModule(Module theModule)
    {
        myModules.remove(theModule);
        myModulePanel.remove(theModule);
        mySelectedModules.remove(theModule);
        theModule.setHighlight(false);
        theModule.setDrawText(false);
        repaint(0);
    }


    public void removeModules(Iterable<Module> theModules)
    {
        for (Module aModule : theModules)
        {
            removeModule(aModule);
        }
    }


    /**
     * Iterates over an array snapshot because removeModule removes from myModules during the loop;
     * the returned list keeps the former module order.
     */
    public Iterable<Module> removeAllModules()
    {
        List<Module> aModules = new ArrayList<>(myModules.size());
        for (Module aModule : myModules.toArray(new Module[myModules.size()]))
        {
            removeModule(aModule);
            aModules.add(aModule);
        }
        myModules.clear();

        repaint(0);

        return aModules;
    }


    public File getFile()
    {
        return myFile;
    }


    public void setFile(File theFile)
    {
        myFile = theFile;
    }


    /**
     * Modules and fields are cloned, but the new instance is filled through set, which builds its
     * own grid and reads only each cloned field's exists flag. File, author, title and the
     * additional lines list are passed on as the same objects.
     */
    @Override
    public Mirerio clone()
    {
        List<Module> aModules = new ArrayList<>(myModules.size());
        for (Module aModule : myModules)
        {
            aModules.add(aModule.clone());
        }

        // Keys are copied too, so the clone shares no Point with this mirerio.
        TreeMap<Point, Field> aFields = new TreeMap<>(new PointComparator());
        for (Map.Entry<Point, Field> aEntry : myFields.entrySet())
        {
            aFields.put(new Point(aEntry.getKey()),
                        aEntry.getValue().clone());
        }

        Mirerio aMirerio = new Mirerio();
        aMirerio.set(aFields, aModules, getAdditionalLines(), getFile(), getAuthor(), getTitle());
        return aMirerio;
    }


    /**
     * Grid size, field map and module list must be equal. Modules are then compared pairwise by
     * index, so the same modules in a different order do not match.
     */
    @Override
    public boolean equals(Object theOther)
    {
        if (this == theOther) { return true; }
        if (!(theOther instanceof Mirerio)) { return false; }

        Mirerio aOther = (Mirerio) theOther;
        if (!this.myGridSize.equals(aOther.myGridSize)) { return false; }
        if (!this.myFields.equals(aOther.myFields)) { return false; }
        if (!this.myModules.equals(aOther.myModules)) { return false; }
        // Module.equals ignores where a module stands and how it is turned.
        for (int i = 0; i < myModules.size(); i++)
        {
            // Both lists have the same size here, because the equals check above passed.
            Module aModule = myModules.get(i), aOtherModule = aOther.myModules.get(i);
            if (!Objects.equals(aModule.getPosition(), aOtherModule.getPosition())) { return false; }
            if (aModule.getDirection() != aOtherModule.getDirection()) { return false; }
        }

        return true;
    }


    /**
     * Fills the whole panel with the background colour, then draws a one-pixel frame; the -1 keeps
     * the right and bottom edges inside the panel.
     */
    @Override
    protected void paintComponent(Graphics theG)
    {
        super.paintComponent(theG);
        theG.setColor(getBackground());
        theG.fillRect(0, 0, getWidth(), getHeight());
        theG.setColor(Field.HIGH_COLOR);
        theG.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
    }


    public void clearFieldHighlights()
    {
        for (Field aField : myFields.values())
        {
            aField.setHighlight(false);
        }
    }


    /**
     * The module is removed, and the module returned by getRotatedTo is inserted at its own
     * position (null position) and selected. Its direction is the current one rotated by
     * theDirection.
     */
    public void rotate(Module theModule, Direction theDirection)
    {
        if (null == theModule) { return; }

        removeModule(theModule);
        insertModule(theModule.getRotatedTo(theModule.getDirection().rotate(theDirection)), null);
    }


    /**
     * Each module's target is the target point itself when there is no start point, else its
     * position offset by target minus start. For example, start (2,2) and target (4,3) move a
     * module at (1,1) to (3,2). Existing fields under a module are highlighted. A missing or
     * non-existing field ends the check of further modules. A positioned clone is also tested
     * against every module that is not being moved. The result is false once any check fails.
     */
    public boolean highlightForModules(Point theStartPoint, Point theTargetPoint, List<Module> theModules)
    {
        boolean aValid = true;

        clearFieldHighlights();

        for (Module aModule : theModules)
        {
            Point aPos = new Point(aModule.getPosition());
            if (null == theStartPoint)
            {
                aPos = theTargetPoint;
            }
            else
            { // relative offset from start point
                aPos.translate(theTargetPoint.x - theStartPoint.x, theTargetPoint.y - theStartPoint.y);
            }

            for (Point aP : aModule.getAbsoluteFields(aPos))
            {
                Field aField = myFields.get(aP);
                if (null != aField && aField.exists())
                {
                    aField.setHighlight(true);
                }
                else
                {
                    aValid = false;
                }
            }
            if (!aValid) { break; }

            Module aNewModule = aModule.clone();
            aNewModule.setPosition(aPos);

            for (Module aExisting : myModules)
            {
                if (theModules.contains(aExisting)) { continue; } // don't compare with modules we relocate
                if (aExisting.intersects(aNewModule))
                {
                    aValid = false;
                    break;
                }
            }
        }

        return aValid;
    }


    /**
     * Inserts the specified modules at the target position.
     * If start point is not null, a relative offset is calculated.
     *
     * @param theStartPoint Start position of source modules, or null, if modules come from the list.
     * @param theTargetPoint Target position of source modules.
     * @param theModules Modules to move in their order within the list.
     */
    public void moveModules(Point theStartPoint, Point theTargetPoint, Iterable<Module> theModules)
    {
        for (Module aModule : theModules)
        {
            removeModule(aModule);
            Point aPos = new Point(aModule.getPosition());
            if (null == theStartPoint)
            { // from list to mirerio
                aPos = theTargetPoint;
            }
            else
            { // move within mirerio
                aPos.translate(theTargetPoint.x - theStartPoint.x, theTargetPoint.y - theStartPoint.y);
            }
            insertModule(aModule, aPos);
        }
    }


    /**
     * createGrid leaves myModules untouched, so modules inserted earlier stay. For example, keys
     * (0,0) and (4,2) give a 5x3 grid of 15 fields, of which only those two can exist. Modules are
     * inserted at their own positions, and the state becomes Module if any module is present, else
     * Field.
     */
    public void set(TreeMap<Point, Field> theFields, List<Module> theModules,
                    List<String> theAdditionalLines, File theFile,
                    String theAuthor, String theTitle)
    {
        myAdditionalLines = theAdditionalLines;
        myAuthor = theAuthor;
        myTitle = theTitle;
        myFile = theFile;

        createGrid(calculateGridSize(theFields));

        // Every new grid field exists only where theFields holds an existing field at the same
        // point, so gaps in the map become non-existing fields.
        for (Map.Entry<Point, Field> aEntry : myFields.entrySet())
        {
            Field aField = theFields.get(aEntry.getKey());
            aEntry.getValue().setExists(null != aField && aField.exists());
        }

        for (Module aModule : theModules)
        {
            insertModule(aModule, null);
        }
        if (myModules.isEmpty())
        {
            setState(State.Field);
        }
        else
        {
            setState(State.Module);
        }
    }


    /**
     * @param theFields A map of Points to Fields.
     * @return Size of grid that is needed to cover the specified map.
     */
    protected Dimension calculateGridSize(TreeMap<Point, Field> theFields)
    {
        Dimension aSize = new Dimension();
        if (theFields.isEmpty()) { return aSize; }

        for (Point aP : theFields.keySet())
        {
            if (aP.x > aSize.width)
            {
                aSize.width = aP.x;
            }
            if (aP.y > aSize.height)
            {
                aSize.height = aP.y;
            }
        }

        aSize.width += 1; // index, not count
        aSize.height += 1;

        return aSize;
    }


    public List<String> getAdditionalLines()
    {
        return myAdditionalLines;
    }


    public String getAuthor()
    {
        return myAuthor;
    }


    public void setAuthor(String theAuthor)
    {
        myAuthor = theAuthor;
    }


    public void setTitle(String theTitle)
    {
        myTitle = theTitle;
    }


    public String getTitle()
    {
        return myTitle;
    }


    public Iterable<Module> getModules()
    {
        return myModules;
    }


    /**
     * Return the module that contains the specified absolute position.
     *
     * @param thePosition Position on screen.
     * @return The module under the point or <code>null</code> if mouse over an empty field or border.
     */
    public Module getModuleAt(Point thePosition)
    {
        for (Module aModule : myModules)
        {
            if (aModule.getBounds().contains(thePosition))
            {
                return aModule;
            }
        }

        return null;
    }


    /**
     * Return the module that contains the specified field.
     *
     * @param thePosition Position of a field.
     * @return The module at the field or <code>null</code> if no module covers the field.
     */
    public Module getModule(Point thePosition)
    {
        for (Module aModule : myModules)
        {
            if (null != aModule.getAbsoluteField(thePosition))
            {
                return aModule;
            }
        }

        return null;
    }


    public List<Module> getSelectedModules()
    {
        return mySelectedModules;
    }


    /**
     * Replaces the selection list as given, without changing any module's highlight.
     */
    public void setSelectedModules(List<Module> theModules)
    {
        mySelectedModules = theModules;
    }


    @Override
    public Dimension getPreferredScrollableViewportSize()
    {
        return getPreferredSize();
    }


    /**
     * Uses the size of the first field in map order as the step, and 0 when the grid is empty.
     */
    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
    {
        if (myFields.isEmpty()) { return 0; }
        Dimension aFieldSize = myFields.values().iterator().next().getSize();
        if (SwingConstants.HORIZONTAL == orientation)
        {
            if (visibleRect.width >= aFieldSize.width) { return aFieldSize.width; }
            if (direction > 0) { return aFieldSize.width - visibleRect.width; }
            return visibleRect.width;
        }

        if (visibleRect.height >= aFieldSize.height) { return aFieldSize.height; }
        if (direction > 0) { return aFieldSize.height - visibleRect.height; }
        return visibleRect.height;
    }


    @Override
    public boolean getScrollableTracksViewportHeight()
    {
        return false;
    }


    @Override
    public boolean getScrollableTracksViewportWidth()
    {
        return false;
    }


    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
    {
        // Unit and block scrolling use the same step.
        return getScrollableBlockIncrement(visibleRect, orientation, direction);
    }


    public State getState()
    {
        return myState;
    }


    /**
     * The property name is the enum's simple name, State. Highlights are cleared on every call,
     * but setting the same state again fires no event, since property change support skips equal
     * non-null values.
     */
    public void setState(State theNewState)
    {
        State aOldState = myState;
        myState = theNewState;
        clearFieldHighlights();
        firePropertyChange(State.class.getSimpleName(), aOldState, theNewState);
    }


    /**
     * Returns a copy clamped to at least one field per side, so an empty 0x0 grid reports 1x1.
     */
    public Dimension getGridSize()
    {
        Dimension aSize = new Dimension(myGridSize);
        if (aSize.width < 1) { aSize.width = 1; }
        if (aSize.height < 1) { aSize.height = 1; }

        return aSize;
    }


    /**
     * Scale to fill width and height of parent component.
     */
    public void fitSize()
    {
        if (getParent() == null) { return; } // no parent

        setFitSize(true);
        setPreferredSize(getParent().getSize());
    }


    public Field getField(Point theP)
    {
        return myFields.get(theP);
    }


    /**
     * Compares field bounds directly, with no inset shift, unlike getFieldPosition.
     */
    public Field getFieldAt(Point theAbsPoint)
    {
        for (Field aField : myFields.values())
        {
            if (aField.getBounds().contains(theAbsPoint))
            {
                return aField;
            }
        }

        return null;
    }


    /**
     * Columns are changed first over the old height; then the width is updated and rows are
     * changed over the new width. For example, 3x2 to 4x3 adds (3,0) and (3,1), sets the width to
     * 4, then adds (0,2) through (3,2). A null or zero size is ignored, and modules are not
     * touched.
     */
    public void resizeTo(Dimension theNewSize)
    {
        if (null == theNewSize || theNewSize.width == 0 || theNewSize.height == 0) { return; }

        for (int x = theNewSize.width; x < myGridSize.width; x++)
        {
            for (int y = 0; y < myGridSize.height; y++)
            {
                removeField(new Point(x, y));
            }
        }
        for (int x = myGridSize.width; x < theNewSize.width; x++)
        {
            for (int y = 0; y < myGridSize.height; y++)
            {
                addField(new Point(x, y));
            }
        }
        myGridSize.width = theNewSize.width;

        for (int y = theNewSize.height; y < myGridSize.height; y++)
        {
            for (int x = 0; x < myGridSize.width; x++)
            {
                removeField(new Point(x, y));
            }
        }
        for (int y = myGridSize.height; y < theNewSize.height; y++)
        {
            for (int x = 0; x < myGridSize.width; x++)
            {
                addField(new Point(x, y));
            }
        }
        myGridSize.height = theNewSize.height;

        update(theNewSize);
    }


    /**
     * The field is also removed from the layout explicitly, so the layout keeps no constraint for
     * it.
     */
    private void removeField(Point thePoint)
    {
        Field aField = myFields.get(thePoint);
        if (null != aField)
        {
            myFields.remove(thePoint);
            myFieldPanel.remove(aField);
            myFieldPanel.getLayout().removeLayoutComponent(aField);
        }
    }


    /**
     * Switches off the highlight of every module in myModules, not only the selected ones.
     */
    public void clearSelectedModules()
    {
        mySelectedModules.clear();
        for (Module aModule : myModules)
        {
            aModule.setHighlight(false);
        }
    }


    public boolean isFitSize()
    {
        return myFitSize;
    }


    public void setFitSize(boolean theFitSize)
    {
        myFitSize = theFitSize;
    }
}
