package de.mirerio.planner.base;

import de.velrovia.common.basic.program.view.AbstractActiveView;
import de.velrovia.common.gui.StatusBar;
import de.velrovia.common.io.FileDialog;
import de.velrovia.common.util.EnumerationIterator;
import de.velrovia.common.util.FoeErrorHandler;
import de.velrovia.common.util.FoeText;
import de.velrovia.common.util.Utils;
import de.mirerio.planner.Direction;
import de.mirerio.planner.MirerioPlanner;
import de.mirerio.planner.module.Connector;
import de.mirerio.planner.module.Level;
import de.mirerio.planner.module.Module;
import de.mirerio.planner.module.ModuleFile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * View for editing a mirerio. It puts the grid in a scroll pane, the module list on the east side
 * and a row of tools on top.
 */
public class MirerioView extends AbstractActiveView {

	protected MirerioPlanner myProgram;
	protected MirerioMenu myMenu;

	// MireRio
	protected Mirerio myMirerio;
	/**
	 * A clone of the mirerio, taken after init, after each load and after each successful save.
	 */
	protected Mirerio myLastMirerio;
	protected ModuleList myModuleList;
	protected ModuleTransferHandler myTransferHandler;

	// Buttons
	protected JComboBox myStateBox;
	protected JToggleButton myCheckConnections;
	protected JToggleButton myCheckOpenConnectors;
	protected JButton myStatistics;

	public MirerioView( MirerioPlanner program ) {
		myProgram = program;
		myMenu = new MirerioMenu( this, program );
		myTransferHandler = new ModuleTransferHandler( this );
		initView();
	}

	@Override
	public void activate( boolean value ) {
		super.activate( value );
		myMenu.activate( value );
	}

	@Override
	protected void initView() {
		myMirerio = new Mirerio();
		ZoomMouse zoomMouse = new ZoomMouse( myMirerio );
		myMirerio.setTransferHandler( myTransferHandler );
		// Taken after the transfer handler is set, so the snapshot is built from the configured
		// mirerio.
		myLastMirerio = myMirerio.clone();
		myModuleList = new ModuleList( this, myTransferHandler );

		myView = new JPanel( new BorderLayout( 5, 5 ) );
		final JScrollPane scrollPane = new JScrollPane( myMirerio );
		scrollPane.addMouseWheelListener( zoomMouse );
		// Turned off so that only ZoomMouse handles the wheel. It zooms with Ctrl, scrolls
		// sideways with Shift, and scrolls vertically otherwise.
		scrollPane.setWheelScrollingEnabled( false );
		myView.add( scrollPane, BorderLayout.CENTER );
		myView.add( myModuleList.getView(), BorderLayout.EAST );
		scrollPane.addComponentListener( new ComponentAdapter() {

			@Override
			public void componentResized( ComponentEvent e ) {
				// Refit on resize only while in fit mode. ZoomMouse leaves fit mode once the user
				// zooms larger than the viewport.
				if ( myMirerio.isFitSize() ) {
					myMirerio.fitSize();
				}
			}
		} );
		scrollPane.setBackground( Color.WHITE );
		scrollPane.setOpaque( true );

		// Leiste
		JComponent[] comps = new JComponent[4];
		comps[0] = myStateBox = new JComboBox( new String[] { FoeText.get( "mb.Field" ), FoeText.get( "mb.Module" ) } );
		// The combo entries must stay in the same order as Mirerio.State, because the selected
		// index and the state ordinal are used interchangeably here and in action().
		myStateBox.setSelectedIndex( myMirerio.getState().ordinal() );
		myStateBox.addActionListener( this );
		comps[1] = myCheckConnections = new JToggleButton( new Action( FoeText.get( "mb.checkConnections" ) ) );
		comps[2] = myCheckOpenConnectors = new JToggleButton( new Action( FoeText.get( "mb.openConnectors" ) ) );
		comps[3] = myStatistics = new JButton( new Action( FoeText.get( "mb.statistics" ) ) );

		myView.add( createRow( FoeText.get( "gui.edit.edit" ), comps ), BorderLayout.NORTH );

		// State changes reach action() with the mirerio as the command, which keeps the combo box
		// in step.
		myMirerio.addPropertyChangeListener( Mirerio.State.class.getSimpleName(), this );

		myMirerio.fitSize();
	}

	/**
	 * Runs later on the event dispatch thread. Placed modules go back to the module list before
	 * the grid is rebuilt. File, author, title and additional lines are cleared, so a later save()
	 * asks for a name.
	 */
	public void createMirerio( final Dimension dim ) {
		SwingUtilities.invokeLater( new Runnable() {

			@Override
			public void run() {
				clearMirerio();
				myMirerio.createGrid( dim );
				myMirerio.setFile( null );
				myMirerio.setAuthor( null );
				myMirerio.setTitle( null );
				myMirerio.myAdditionalLines = null;
				myMirerio.invalidate();
			}
		} );
	}

	public void clearMirerio() {
		myModuleList.addModules( myMirerio.removeAllModules() );
	}

	public Mirerio getMirerio() {
		return myMirerio;
	}

	public Mirerio getLastMirerio() {
		return myLastMirerio;
	}

	/**
	 * Does nothing for null or for a path that is not a file. A ".ldr" load first returns the
	 * placed modules to the list. A ".zip" load replaces the whole module list with the modules
	 * stored in the archive. Any other extension loads nothing but still runs the steps after the
	 * branch.
	 */
	public void load( File file ) {
		if ( file != null && file.isFile() ) {
			if ( file.getName().endsWith( ".ldr" ) ) {
				myModuleList.addModules( myMirerio.removeAllModules() );
				new MirerioFile( myMirerio, getView() ).load( file );
			} else if ( file.getName().endsWith( ".zip" ) ) {
				try ( ZipFile zipFile = new ZipFile( file ) ) {
					myMirerio.removeAllModules();
					boolean mirerioLoaded = false;
					final LinkedList<Module> modules = new LinkedList<Module>();
					for ( ZipEntry entry : new EnumerationIterator<ZipEntry>( zipFile.entries() ) ) {
						if ( entry.getName().startsWith( "mirerio/" ) ) {
							// Only the first "mirerio/" entry is read; later ones are skipped.
							if ( mirerioLoaded == false ) {
								new MirerioFile( myMirerio, getView() ).load( zipFile, entry );
								mirerioLoaded = true;
							}
						} else if ( entry.getName().startsWith( "module/" ) ) {
							Module module = new Module();
							// Modules whose load returns false are dropped.
							if ( new ModuleFile( module, getView() ).load( zipFile, entry ) ) {
								modules.add( module );
							}
						}
					}
					myModuleList.clear();
					myModuleList.addModules( modules );
				} catch ( Exception ex ) {
					FoeErrorHandler.showError( ex, false );
				}
			}
			// Modules now placed on the base are taken out of the list.
			myLastMirerio = myMirerio.clone();
			// Default module folder is "modules" next to the loaded file, set only if none was set
			// before.
			if ( myModuleList.getLastFile() == null ) {
				myModuleList.setLastFile( new File( file.getParent(), "modules" ) );
			}
			myModuleList.removeModules( myMirerio.getModules() );
			myMirerio.fitSize();
			myMenu.setProgramTitle( file );
		}
	}

	public boolean save() {
		return saveAs( myMirerio.getFile() );
	}

	/**
	 * A null file falls back to the current file, or to "mirerio.ldr" in the base path, and the
	 * user then picks a file. Cancelling returns false. The extension picks the format, and any
	 * other extension saves nothing and reports failure. The file is set on the mirerio before
	 * saving, even if the save fails. The snapshot and the title change only on success.
	 */
	public boolean saveAs( File file ) {
		if ( file == null ) {
			file = myMirerio.getFile();
			if ( file == null ) {
				file = new File( new File( Utils.getBasePath() ), "mirerio.ldr" );
			}
			file = FileDialog.save( file, file, new String[] { "ldr", "zip" }, getView() );
		}
		if ( file != null ) {
			myMirerio.setFile( file );
			String filename = file.getName();
			boolean success = false;
			if ( filename.endsWith( ".ldr" ) ) {
				success = new MirerioFile( myMirerio, getView() ).save( file );
			} else if ( filename.endsWith( ".zip" ) ) {
				try ( ZipOutputStream stream = new ZipOutputStream( new FileOutputStream( file ) ) ) {
					success = saveToZip( filename, stream );
				} catch ( Exception ex ) {
					FoeErrorHandler.showError( ex, false );
				}
			}
			if ( success ) {
				StatusBar.setText( FoeText.get( "gui.io.datasavesuccess" ) );
				myProgram.setTitle( file );
				myLastMirerio = myMirerio.clone();
			} else {
				StatusBar.setText( FoeText.get( "gui.io.datasavefailed" ) );
			}
			return success;
		} else {
			return false;
		}
	}

	public boolean saveToZip( String filename, ZipOutputStream stream ) throws IOException {
		final String basename = filename.substring( 0, filename.lastIndexOf( '.' ) );
		final String entryName = "mirerio/" + basename + ".ldr";
		ZipEntry entry = new ZipEntry( entryName );
		boolean success = new MirerioFile( myMirerio, getView() ).save( stream, entry );
		for ( Module module : myMirerio.getModules() ) {
			// Stored facing North, so the saved module data does not depend on its rotation on the
			// grid.
			module = module.getRotatedTo( Direction.North );
			entry = new ZipEntry( "module/" + module.getFile().getName() );
			new ModuleFile( module, getView() ).save( stream, entry );
		}
		for ( Module module : myModuleList.getModules() ) {
			module = module.getRotatedTo( Direction.North );
			entry = new ZipEntry( "module/" + module.getFile().getName() );
			new ModuleFile( module, getView() ).save( stream, entry );
		}
		ModuleFile.copyBaseFiles( stream );
		stream.finish();
		stream.close();
		return success;
	}

	public MirerioMenu getMenu() {
		return myMenu;
	}

	public ModuleList getModuleList() {
		return myModuleList;
	}

	/**
	 * The two check toggles exclude each other. Each one clears all highlights and deselects the
	 * other before its check runs.
	 */
	@Override
	protected void action( Object command ) {
		super.action( command );
		if ( command == myMirerio ) {
			myStateBox.setSelectedIndex( myMirerio.getState().ordinal() );
		} else if ( command == myStateBox ) {
			myMirerio.setState( Mirerio.State.values()[myStateBox.getSelectedIndex()] );
		} else if ( command == myCheckConnections ) {
			clearHighlights();
			myCheckOpenConnectors.setSelected( false );
			if ( myCheckConnections.isSelected() ) {
				checkConnections();
			}
		} else if ( command == myCheckOpenConnectors ) {
			clearHighlights();
			myCheckConnections.setSelected( false );
			if ( myCheckOpenConnectors.isSelected() ) {
				checkOpenConnectors();
			}
		} else if ( command == myStatistics ) {
			openStatistics();
		}
	}

	protected void clearHighlights() {
		myMirerio.clearFieldHighlights();
		for ( Module module : myMirerio.getModules() ) {
			module.setHighlight( false );
		}
	}

	/**
	 * Every occupied cell is tested in all four directions. Neighbour points may lie just outside
	 * the grid, for example x = -1 or x = width. The module-pair check runs afterwards as well.
	 */
	protected void checkOpenConnectors() {
		Point position;
		final Dimension gridSize = new Dimension( myMirerio.getGridSize() );
		for ( int x = 0; x < gridSize.width; ++x ) {
			for ( int y = 0; y < gridSize.height; ++y ) {
				position = new Point( x, y );
				checkOpenConnectors( position, new Point( x - 1, y ), Direction.West );
				checkOpenConnectors( position, new Point( x + 1, y ), Direction.East );
				checkOpenConnectors( position, new Point( x, y - 1 ), Direction.North );
				checkOpenConnectors( position, new Point( x, y + 1 ), Direction.South );
			}
		}
		checkConnections();
	}

	private void checkOpenConnectors( Point position, Point nextPosition, Direction direction ) {
		Module module = myMirerio.getModule( position );
		if ( module == null ) {
			return;
		} else if ( myMirerio.getModule( nextPosition ) == null ) {
			checkOpenConnectors( module, position, direction );
		}
	}

	/**
	 * Only base-plate fields count. A field is highlighted once if any level has a fixed connector
	 * facing the empty neighbour.
	 */
	private void checkOpenConnectors( Module module, Point position, Direction direction ) {
		de.mirerio.planner.module.Field field = module.getAbsoluteField( position );
		if ( field == null || field.isBasePlate() == false ) {
			return;
		}
		Level[] levels = Level.values();
		for ( Level level : levels ) {
			if ( field.getConnector( direction, level ) == Connector.fixed ) {
				field.setHighlight( true );
				break;
			}
		}
	}

	/**
	 * Each unordered pair is compared once, so n modules give n(n-1)/2 calls; for example, 4
	 * modules give 6 calls.
	 */
	protected void checkConnections() {
		// Jedes Modul mit allen nachfolgenden Modulen vergleichen
		LinkedList<Module> list = getModuleListCopy();
		while ( list.isEmpty() == false ) {
			Module module1 = list.pop();
			for ( Module module2 : list ) {
				module1.checkConnections( module2 );
			}
		}
	}

	/**
	 * The copy lets checkConnections pop entries without touching the mirerio's own collection.
	 */
	protected LinkedList<Module> getModuleListCopy() {
		LinkedList<Module> list = new LinkedList<Module>();
		for ( Module module : myMirerio.getModules() ) {
			list.add( module );
		}
		return list;
	}

	protected void openStatistics() {
		Statistics stat = new Statistics( myMirerio );
		JOptionPane.showMessageDialog( getView(), stat.getView() );
	}

	/**
	 * Revalidate so the scroll pane picks up the new size.
	 */
	public void resizeMirerio( Dimension gridSize ) {
		myMirerio.resizeTo( gridSize );
		getView().revalidate();
	}
}
