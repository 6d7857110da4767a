/*
 * Builds a read-only summary panel for one mirerio: it counts existing fields, free fields, placed
 * modules and fixed connectors on base-plate sides that face no module, and lists the placed
 * modules in a table sorted by position. initView calls every counter once, adds one labelled row
 * per value through the add overloads, then the table and a print button. action() sends the
 * button press to print(), which prints the table with the mirerio title in each page header. The
 * counters only read the mirerio, so they can be called in any order.
 */
package de.mirerio.planner.base;

import de.velrovia.common.basic.program.view.AbstractActiveView;
import de.velrovia.common.gui.layout.ColLayout;
import de.velrovia.common.util.FoeErrorHandler;
import de.velrovia.common.util.FoeText;
import de.mirerio.planner.Direction;
import de.mirerio.planner.GridBorder;
import de.mirerio.planner.PointComparator;
import de.mirerio.planner.module.Connector;
import de.mirerio.planner.module.Level;
import de.mirerio.planner.module.Module;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.print.PrintService;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Read-only summary of a mirerio: counts, occupancy, open connectors, a table of placed modules
 * and a print button. All values are computed once in the constructor and never refreshed.
 */
public class Statistics extends AbstractActiveView {

	protected final Mirerio myMirerio;

	protected JTable myModules;
	protected JButton myPrint;

	public Statistics( Mirerio mirerio ) {
		myMirerio = mirerio;
		initView();
	}

	@Override
	protected void initView() {
		myView = new JPanel( new ColLayout( 5 ) );
		int fieldCount = getFieldCount();
		int freeFields = getFreeFields();
		int moduleCount = getModuleCount();
		int openConnectorsCount = getOpenConnectorsCount();
		// Integer division truncates: 9 fields with 2 free gives (9 - 2) * 100 / 9 = 77. An empty
		// grid gives 0 instead of dividing by zero.
		int percentage = fieldCount == 0 ? 0 : ( fieldCount - freeFields ) * 100 / fieldCount;
		// The grid size is already text such as "10 x 8", so the Object overload is used with an
		// empty unit.
		add( "mb.size", getGridSize(), "" );
		add( "mb.stat.fieldCount", fieldCount );
		add( "mb.stat.freeFields", freeFields );
		add( "mb.stat.occupied", percentage, "%" );
		add( "mb.stat.moduleCount", moduleCount );
		add( "mb.openConnectors", openConnectorsCount );

		// Modulliste erzeugen
		myModules = new JTable( getModules(), getTableHeader() );
		initTable( myModules );
		myView.add( new JScrollPane( myModules, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER ) );

		// Druckknopf
		myPrint = new JButton( new Action( FoeText.get( "gui.print" ) ) );
		myView.add( myPrint );
	}

	@Override
	protected void action( Object command ) {
		super.action( command );
		if ( command == myPrint ) {
			print( null, null );
		}
	}

	/**
	 * Sizes each column to its widest rendered cell plus 10 pixels, with auto-resize off, and sets
	 * the table's preferred size to the sum of those widths by rows times row height. Only cell
	 * values are measured, not the header labels. With no rows, each column gets just the 10
	 * pixels of padding.
	 */
	protected void initTable( JTable table ) {
		table.setColumnSelectionAllowed( true );
		table.setRowSelectionAllowed( false );
		table.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
		int totalWidth = 0, width, w;
		for ( int i = 0; i < table.getColumnCount(); ++i ) {
			TableColumn tableColumn = table.getColumnModel().getColumn( i );
			width = 0;
			for ( int j = 0; j < table.getRowCount(); ++j ) {
				TableCellRenderer renderer = table.getCellRenderer( j, i );
				// The renderer is asked for its component as if the cell were selected and
				// focused, and its preferred width is taken as the cell's width.
				Component comp = renderer.getTableCellRendererComponent( table, table.getValueAt( j, i ), true, true, j, i );
				w = comp.getPreferredSize().width;
				if ( width < w ) {
					width = w;
				}
			}
			width += 10;
			tableColumn.setPreferredWidth( width );
			tableColumn.setWidth( tableColumn.getPreferredWidth() );
			totalWidth += width;
		}
		int height = table.getRowCount() * table.getRowHeight();
		table.setPreferredSize( new Dimension( totalWidth, height ) );
		table.setDragEnabled( true );
	}

	/**
	 * The int is boxed and shown through toString(), with a null unit so the unit label stays
	 * empty.
	 */
	protected void add( String label, int data ) {
		add( label, data, null );
	}

	protected void add( String label, Object data, String unit ) {
		// data must not be null, because toString() is called on it.
		JLabel dataC = new JLabel( data.toString() );
		dataC.setFont( dataC.getFont().deriveFont( Font.PLAIN ) );
		dataC.setHorizontalAlignment( SwingConstants.RIGHT );
		JLabel unitC = new JLabel( unit );
		unitC.setFont( dataC.getFont() );
		// Each call appends one row to the ColLayout panel, so rows appear in the order initView
		// calls add.
		myView.add( createRow( FoeText.get( label ), new JComponent[] { dataC, unitC } ) );
	}

	public String getGridSize() {
		final Dimension dim = myMirerio.getGridSize();
		return dim.width + " x " + dim.height;
	}

	public int getFieldCount() {
		int count = 0;
		for ( Field field : myMirerio.getFields() ) {
			// Only non-null fields whose exists() is true count, so null or non-existing grid
			// cells are left out of both the total and the occupancy.
			if ( field != null && field.exists() ) {
				++count;
			}
		}
		return count;
	}

	public int getFreeFields() {
		int count = 0;
		Point position;
		for ( Field field : myMirerio.getFields() ) {
			if ( field == null || field.exists() == false ) {
				continue;
			}

			position = field.getPosition();
			// An existing field counts as free when getModule returns null for its position.
			if ( myMirerio.getModule( position ) != null ) {
				continue;
			}
			++count;
		}
		return count;
	}

	public int getModuleCount() {
		int count = 0;
		for ( Module module : myMirerio.getModules() ) {
			// Null entries in the module collection are skipped.
			if ( module != null ) {
				++count;
			}
		}
		return count;
	}

	/**
	 * Walks the grid like MirerioView.checkOpenConnectors, but counts every fixed connector per
	 * level. For example, a field side with fixed connectors on two levels adds 2.
	 */
	protected int getOpenConnectorsCount() {
		Point position;
		int count = 0;
		final Dimension gridSize = new Dimension( myMirerio.getGridSize() );
		for ( int x = 0; x < gridSize.width; ++x ) {
			for ( int y = 0; y < gridSize.height; ++y ) {
				position = new Point( x, y );
				count += countOpenConnectors( position, new Point( x - 1, y ), Direction.West );
				count += countOpenConnectors( position, new Point( x + 1, y ), Direction.East );
				count += countOpenConnectors( position, new Point( x, y - 1 ), Direction.North );
				count += countOpenConnectors( position, new Point( x, y + 1 ), Direction.South );
			}
		}
		return count;
	}

	/**
	 * Only sides of an occupied cell whose neighbour point has no module are examined. A side
	 * between two cells that both return a module, even the same one, adds nothing. Neighbour
	 * points off the grid, such as x - 1 at x = 0, are passed to getModule as well.
	 */
	private int countOpenConnectors( Point position, Point nextPosition, Direction direction ) {
		Module module = myMirerio.getModule( position );
		if ( module == null ) {
			return 0;
		} else if ( myMirerio.getModule( nextPosition ) == null ) {
			return countOpenConnectors( module, position, direction );
		} else {
			return 0;
		}
	}

	private int countOpenConnectors( Module module, Point position, Direction direction ) {
		de.mirerio.planner.module.Field field = module.getAbsoluteField( position );
		// A null field means the module has no field at that absolute position. Sides of fields
		// that are not base plates never count.
		if ( field == null || field.isBasePlate() == false ) {
			return 0;
		}
		int count = 0;
		Level[] levels = Level.values();
		for ( Level level : levels ) {
			if ( field.getConnector( direction, level ) == Connector.fixed ) {
				++count;
			}
		}
		return count;
	}

	private String[][] getModules() {
		StringBuilder stringBuilder = new StringBuilder();
		// The TreeMap orders the table rows by position as PointComparator(true) defines it.
		TreeMap<Point, Module> tree = new TreeMap<Point, Module>( new PointComparator( true ) );
		for ( Module module : myMirerio.getModules() ) {
			tree.put( module.getPosition(), module );
		}
		List<String[]> list = new ArrayList<String[]>( tree.size() );
		String[] values;
		for ( Point position : tree.keySet() ) {
			Module module = tree.get( position );
			Dimension fieldSize = module.getFieldSize();
			// One builder is reused for every row, so it must be emptied before each position text
			// is built.
			stringBuilder.setLength( 0 );
			stringBuilder.ensureCapacity( 8 );
			// The position cell joins GridBorder's text for the column with the row counted from
			// 1, so y = 0 shows as row 1.
			values = new String[] { stringBuilder.append( GridBorder.getText( position.x ) ).append( position.y + 1 ).toString(), //
					module.getTitle(), //
					"(" + module.getAuthor() + ")", //
					fieldSize.width + " x " + fieldSize.height //
			};
			list.add( values );
		}
		// With no placed modules this returns an empty array, and the table shows only its header.
		return list.toArray( new String[list.size()][] );
	}

	private String[] getTableHeader() {
		return new String[] { FoeText.get( "mb.stat.Position" ), FoeText.get( "mb.Module" ), FoeText.get( "mb.Author" ), FoeText.get( "mb.size" ) };
	}

	/**
	 * With a null attribute set, both the print dialog and the status dialog are shown.
	 * "{0,number,integer}" becomes the page number. The mirerio title is quoted in the
	 * MessageFormat pattern, so quotes or braces in it are printed as they are. Errors are shown,
	 * not thrown.
	 */
	public void print( PrintRequestAttributeSet printRequestAttributeSet, PrintService printService ) {
		try {
			// String.valueOf turns a null title into "null". For example, a title It's becomes
			// 'It''s', which MessageFormat prints as It's.
			String title = "'" + String.valueOf( myMirerio.getTitle() ).replace( "'", "''" ) + "'";
			MessageFormat header = new MessageFormat( title + " - {0,number,integer}" );
			boolean showDialog = printRequestAttributeSet == null;
			myModules.print( JTable.PrintMode.NORMAL, header, null, showDialog, printRequestAttributeSet, showDialog, printService );

		} catch ( Exception ex ) {
			FoeErrorHandler.showError( ex, true );
		}
	}
}
