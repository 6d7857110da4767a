/*
 * Exercises the layout planner against one hand-written layout. One planner is shared by all
 * tests; two module files and a layout file are written into a temporary folder once, and the
 * layout is loaded again before each test, so moves, resizes and removals made by one test do not
 * carry over. The tests cover saving and loading as ldr and zip, dropping a file, creating a new
 * layout, the print media size, statistics, the two connector checks, moving, equality, resizing,
 * turning a module in the module list and reading single file lines.
 */
package de.mirerio.planner.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.mirerio.planner.Direction;
import de.mirerio.planner.MirerioPlanner;
import de.mirerio.planner.module.Connector;
import de.mirerio.planner.module.Level;
import de.mirerio.planner.module.Module;
import de.mirerio.planner.module.ModuleFile;
import de.velrovia.common.util.FoeErrorHandler;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaTray;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler.TransferSupport;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MirerioPlannerTest {

  static MirerioPlanner planner;
  static File dir;
  MirerioView view;

  @BeforeClass
  public static void start() throws Exception {
    FoeErrorHandler.setPrintOnly(true);
    // This author is the one a new layout is saved with, as the fresh.ldr test expects "0 Author:
    // Tester".
    ModuleFile.setAuthor("Tester");
    planner = new MirerioPlanner();
    // Every file of this class goes into this folder, which write builds its paths against.
    dir = Files.createTempDirectory("mirerio").toFile();
    // straight: 2 x 1, fixed connectors West and East on level 0
    write("straight.ldr", "0 Straight", "0 Author: Tester",
        "1 7 0 0 0 1 0 0 0 1 0 0 0 1 mb_bp.ldr", "1 9 0 0 0 0 0 1 0 1 0 -1 0 0 mb_con.ldr",
        "1 7 48 0 0 1 0 0 0 1 0 0 0 1 mb_bp.ldr", "1 9 48 0 0 0 0 -1 0 1 0 -1 0 0 mb_con.ldr");
    // bend: 1 x 2, fixed North on level 10, removable South on level 20
    write("bend.ldr", "0 Bend", "0 Author: Tester",
        "1 7 0 0 0 1 0 0 0 1 0 0 0 1 mb_bp.ldr", "1 12 0 -12 0 1 0 0 0 1 0 0 0 -1 mb_con.ldr",
        "1 7 0 0 -48 1 0 0 0 1 0 0 0 1 mb_bp.ldr", "1 42 0 -24 -48 1 0 0 0 1 0 0 0 1 mb_con.ldr");
    // a 4 x 3 grid without (3, 2); straight facing North at A1, bend facing East at C2
    List<String> layout = new ArrayList<String>(Arrays.asList("0 My Layout", "0 Author: Tester"));
    // Writes 4 x 3 plate lines, leaving out (3, 2) so 11 fields exist; the grid's x and y are
    // multiplied by 48, and y goes into the third number negated, as lineReadsPositions shows: 96
    // reads as column 2, -144 as row 3.
    for (int x = 0; x < 4; x++)
      for (int y = 0; y < 3; y++)
        if (x != 3 || y != 2)
          layout.add("1 19 " + x * 48 + " 1 " + -y * 48 + " 1 0 0 0 1 0 0 0 1 mb_bp.ldr");
    // The straight at (0, 0) with the identity matrix, which a module line reads as North.
    layout.add("1 0 0 0 0 1 0 0 0 1 0 0 0 1 straight.ldr");
    // This matrix reads as East on a module line; the 1 x 2 bend then lies as 2 x 1, and
    // assertLayout expects its position at (2, 1).
    layout.add("1 0 144 0 -48 0 0 1 0 1 0 -1 0 0 bend.ldr");
    write("layout.ldr", layout.toArray(new String[0]));
  }

  @AfterClass
  public static void stop() {
    // Disposes the shared window once all tests have run.
    planner.getView().dispose();
  }

  static File write(String name, String... lines) throws Exception {
    File file = new File(dir, name);
    // Files.write writes each string as one line, in the order given.
    Files.write(file.toPath(), Arrays.asList(lines));
    return file;
  }

  @Before
  public void load() {
    // The cast relies on the active view being the layout view; reloading before each test resets
    // the shared layout.
    view = (MirerioView) planner.getActiveView();
    view.load(new File(dir, "layout.ldr"));
  }

  /**
   * Finds a module by its title; null when no module has it.
   */
  Module module(String title) {
    for (Module module : view.getMirerio().getModules())
      if (module.getTitle().equals(title))
        return module;
    return null;
  }

  void assertLayout(Mirerio mirerio) {
    assertEquals(new Dimension(4, 3), mirerio.getGridSize());
    assertEquals("My Layout", mirerio.getTitle());
    // (2, 2) is an ordinary field, while (3, 2) is the one left out of the grid.
    assertTrue(mirerio.getField(new Point(2, 2)).exists());
    assertFalse(mirerio.getField(new Point(3, 2)).exists());
    Module straight = module("Straight"), bend = module("Bend");
    assertEquals(new Point(0, 0), straight.getPosition());
    assertEquals(Direction.North, straight.getDirection());
    assertEquals(new Point(2, 1), bend.getPosition());
    assertEquals(Direction.East, bend.getDirection());
    assertEquals(new Dimension(2, 1), bend.getFieldSize());
    // The bend's fixed North connector on level 10 turns to East when the bend faces East, and its
    // removable South connector on level 20 turns to West.
    assertEquals(Connector.fixed, bend.getAbsoluteField(new Point(3, 1)).getConnector(Direction.East, Level.Ten));
    assertEquals(Connector.removable, bend.getAbsoluteField(new Point(2, 1)).getConnector(Direction.West, Level.Twenty));
  }

  @Test
  public void handMadeLayoutLoadsAndRoundTripsAsLdrAndZip() throws Exception {
    assertLayout(view.getMirerio());
    // A clone taken before saving, so later loads are compared with the state the files were
    // written from.
    Mirerio before = view.getMirerio().clone();

    File ldr = new File(dir, "copy.ldr"), zip = new File(dir, "copy.zip");
    // The extension chooses the format: one ldr file and one zip archive are written.
    assertTrue(view.saveAs(ldr));
    assertTrue(view.saveAs(zip));
    view.load(ldr);
    // The reloaded ldr must equal the original in everything equals compares.
    assertEquals(before, view.getMirerio());
    assertLayout(view.getMirerio());

    // a zip dropped on the grid is loaded
    Transferable files = new Transferable() {
      public Object getTransferData(DataFlavor flavor) {
        return Collections.singletonList(zip);
      }

      public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { DataFlavor.javaFileListFlavor };
      }

      public boolean isDataFlavorSupported(DataFlavor flavor) {
        return DataFlavor.javaFileListFlavor.equals(flavor);
      }
    };
    // The layout is cleared and set to 1 x 1 first, so the asserts below only pass if the drop
    // really loaded the archive.
    view.clearMirerio();
    view.getMirerio().createGrid(new Dimension(1, 1));
    assertTrue(view.myTransferHandler.importData(new TransferSupport(view.getMirerio(), files)));
    assertEquals(before, view.getMirerio());
    assertLayout(view.getMirerio());
    // After the zip is loaded the layout's file is the ldr beside it, not the archive; the loop
    // below then reads /proc/self/fd, where Linux lists this process's open files as links, and
    // compares canonical paths with the zip's.
    assertEquals(new File(dir, "copy.ldr"), view.getMirerio().getFile());
    // neither loading nor saving leaves the archive open
    for (File fd : new File("/proc/self/fd").listFiles())
      assertFalse(zip.getCanonicalFile().equals(fd.getCanonicalFile()));
  }

  @Test
  public void newMirerioForgetsTheOldTitleAuthorAndLines() throws Exception {
    // A layout with its own title, author and a comment line, so the new layout can be checked to
    // have dropped all three.
    view.load(write("old.ldr", "0 Testplan", "0 Author: Someone", "0 // kept comment",
        "1 19 0 1 0 1 0 0 0 1 0 0 0 1 mb_bp.ldr"));
    view.createMirerio(new Dimension(2, 2));
    // the grid is rebuilt on the event dispatch thread, so it is done once that thread is idle
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
    // Checked only after the event queue has drained, which the empty Runnable above waits for.
    assertEquals(new Dimension(2, 2), view.getMirerio().getGridSize());
    File fresh = new File(dir, "fresh.ldr");
    assertTrue(view.saveAs(fresh));
    List<String> lines = Files.readAllLines(fresh.toPath());
    // A new layout takes its title from the name of the file it is saved as and its author from
    // ModuleFile, set to Tester in start.
    assertEquals(Arrays.asList("0 fresh", "0 Author: Tester"), lines.subList(0, 2));
    assertFalse(lines.contains("0 // kept comment"));
  }

  @Test
  public void printPreviewTakesA4WhenATrayIsChosen() {
    PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
    attributes.add(MediaTray.MAIN);
    // 595 x 841 is A4 in units of 1/72 inch: 210 x 297 mm gives 595.3 x 841.9, with the fractions
    // dropped.
    assertEquals(new Dimension(595, 841), MirerioPrinter.calculateMediaSize(attributes));
  }

  @Test
  public void statisticsCountFieldsModulesAndOpenConnectors() {
    Statistics stat = new Statistics(view.getMirerio());
    // 11 fields are the 12 of the grid minus the missing (3, 2); 7 are free because the straight
    // and the bend cover 2 each; the 3 open connectors are the ends that light up in the
    // open-connector check below: both straight ends and the bend's fixed East end, not its
    // removable West end.
    assertEquals("4 x 3", stat.getGridSize());
    assertEquals(11, stat.getFieldCount());
    assertEquals(7, stat.getFreeFields());
    assertEquals(2, stat.getModuleCount());
    assertEquals(3, stat.getOpenConnectorsCount());
  }

  @Test
  public void checksLightUpTheRightFields() {
    Module straight = module("Straight"), bend = module("Bend");
    // doClick toggles the check's button and runs its action as a user's click would.
    view.myCheckOpenConnectors.doClick();
    assertTrue(straight.getAbsoluteField(new Point(0, 0)).isHighlight());
    assertTrue(straight.getAbsoluteField(new Point(1, 0)).isHighlight());
    // The bend's removable West connector stays dark while its fixed East end lights up.
    assertFalse(bend.getAbsoluteField(new Point(2, 1)).isHighlight());
    assertTrue(bend.getAbsoluteField(new Point(3, 1)).isHighlight());

    view.myCheckConnections.doClick();
    // Turning on the connection check turns the open-connector check off, and nothing lights up,
    // since in the loaded layout no connector has a module beside it.
    assertFalse(view.myCheckOpenConnectors.isSelected());
    assertFalse(straight.isHighlight() || bend.isHighlight());

    // beside the straight, the bend's West side has nothing on level 0 where the straight is fixed
    view.getMirerio().moveModules(new Point(2, 1), new Point(2, 0), Collections.singletonList(bend));
    // off, then on again
    view.myCheckConnections.doClick();
    // Toggling off and on runs the check again after the move: the straight's East end at (1, 0)
    // and the bend's West end at (2, 0) now face each other with different connectors and both
    // light, while the outer ends facing off the grid stay dark.
    view.myCheckConnections.doClick();
    assertFalse(straight.getAbsoluteField(new Point(0, 0)).isHighlight());
    assertTrue(straight.getAbsoluteField(new Point(1, 0)).isHighlight());
    assertTrue(bend.getAbsoluteField(new Point(2, 0)).isHighlight());
    assertFalse(bend.getAbsoluteField(new Point(3, 0)).isHighlight());
    // Turns the check off again so the shared view is left without highlights.
    view.myCheckConnections.doClick();
  }

  @Test
  public void movingIsRefusedOverAModuleAndOffTheGrid() {
    Mirerio mirerio = view.getMirerio();
    Module bend = module("Bend");
    List<Module> moving = Collections.singletonList(bend);
    // From (2, 1) to (1, 2) the 2 x 1 bend covers (1, 2) and (2, 2), both free fields, so the move
    // is allowed and the target is lit.
    assertTrue(mirerio.highlightForModules(new Point(2, 1), new Point(1, 2), moving));
    assertTrue(mirerio.getField(new Point(2, 2)).isHighlight());
    // (1, 0) would put the bend over the straight, which covers (0, 0) and (1, 0).
    assertFalse(mirerio.highlightForModules(new Point(2, 1), new Point(1, 0), moving));
    // (2, 2) would need (3, 2), the field left out of the grid.
    assertFalse(mirerio.highlightForModules(new Point(2, 1), new Point(2, 2), moving));
    // (3, 0) would need column 4 of a grid only 4 wide; this call passes no start point.
    assertFalse(mirerio.highlightForModules(null, new Point(3, 0), moving));

    mirerio.moveModules(new Point(2, 1), new Point(1, 2), moving);
    assertEquals(new Point(1, 2), bend.getPosition());
    // After the move the grid finds the bend on its new fields and nothing on its old field (3,
    // 1).
    assertSame(bend, mirerio.getModule(new Point(2, 2)));
    assertNull(mirerio.getModule(new Point(3, 1)));
  }

  @Test
  public void movedOrTurnedModuleIsAChange() {
    // before is a clone, so it keeps the loaded layout while mirerio changes.
    Mirerio mirerio = view.getMirerio(), before = mirerio.clone();
    Module bend = module("Bend");
    mirerio.moveModules(new Point(2, 1), new Point(1, 2), Collections.singletonList(bend));
    assertFalse(before.equals(mirerio));
    mirerio.moveModules(new Point(1, 2), new Point(2, 1), Collections.singletonList(bend));
    // Moving back gives an equal layout, so the move alone leaves no lasting difference.
    assertEquals(before, mirerio);
    mirerio.rotate(bend, Direction.East);
    assertFalse(before.equals(mirerio));
  }

  @Test
  public void resizeKeepsTheFields() {
    Mirerio mirerio = view.getMirerio();
    Field corner = mirerio.getField(new Point(0, 0));
    // Shrinking to 5 x 2 keeps the existing field objects, adds column 4 and drops row 2.
    view.resizeMirerio(new Dimension(5, 2));
    assertEquals(new Dimension(5, 2), mirerio.getGridSize());
    assertSame(corner, mirerio.getField(new Point(0, 0)));
    assertTrue(mirerio.getField(new Point(4, 1)).exists());
    assertNull(mirerio.getField(new Point(0, 2)));
    // Growing back to 4 x 3 gives (3, 2) a field that exists, though the loaded layout had none
    // there.
    view.resizeMirerio(new Dimension(4, 3));
    assertTrue(mirerio.getField(new Point(3, 2)).exists());
  }

  @Test
  public void moduleListRotateReplacesTheEntry() {
    ModuleList list = view.getModuleList();
    Module straight = module("Straight");
    // The straight is taken off the grid and put into the list, so the list holds a module that is
    // not placed.
    view.getMirerio().removeModule(straight);
    list.addModules(straight);
    int index = list.getModules().indexOf(straight);
    final List<ListDataEvent> events = new ArrayList<ListDataEvent>();
    // Records change events of the list model, to check that turning a module reports the replaced
    // entry.
    list.myModules.addListDataListener(new ListDataListener() {
      public void intervalAdded(ListDataEvent e) {
      }

      public void intervalRemoved(ListDataEvent e) {
      }

      public void contentsChanged(ListDataEvent e) {
        events.add(e);
      }
    });
    list.rotateModule(straight, Direction.East);
    // the list is told, so that it redraws the entry
    assertFalse(events.isEmpty());
    // The entry at the same index is a new object: the 2 x 1 straight turned East is 1 x 2, and
    // its fixed West connector on level 0 at (0, 0) now faces North.
    Module turned = list.getModules().get(index);
    assertNotSame(straight, turned);
    assertEquals(Direction.East, turned.getDirection());
    assertEquals(new Dimension(1, 2), turned.getFieldSize());
    assertEquals(Connector.fixed, turned.getField(new Point(0, 0)).getConnector(Direction.North, Level.Zero));
  }

  @Test
  public void lineReadsPositionsAndTheFourDirections() {
    // Line is an inner class, so a MirerioFile is needed to make one; this one gets null for both
    // arguments.
    MirerioFile file = new MirerioFile(null, null);
    MirerioFile.Line plate = file.new Line("1 19 96 1 -144 1 0 0 0 1 0 0 0 1 mb_bp.ldr");
    assertEquals(MirerioFile.Type.Field, plate.getType());
    // x 96 / 48 gives column 2, and the third number -144 gives row 3 with its sign flipped.
    assertEquals(new Point(2, 3), plate.getPosition());

    // The four matrices a module line may carry, each with the direction it reads as; another
    // matrix is rejected below.
    String[][] matrices = { { "1 0 0 0 1 0 0 0 1", "North" }, { "1 0 0 0 1 0 0 0 -1", "South" },
        { "0 0 -1 0 1 0 -1 0 0", "West" }, { "0 0 1 0 1 0 -1 0 0", "East" } };
    for (String[] matrix : matrices) {
      MirerioFile.Line line = file.new Line("1 0 48 0 -96 " + matrix[0] + " my module.ldr");
      assertEquals(MirerioFile.Type.Module, line.getType());
      assertEquals(Direction.valueOf(matrix[1]), line.getDirection());
      assertEquals(new Point(1, 2), line.getPosition());
      assertEquals("my module.ldr", line.getPart());
    }
    // Each line differs from a valid one in one point: x 50 is not a multiple of 48, the colour is
    // 4, y is -12, the matrix is none of the four, or the line is a comment; none gets a type.
    for (String other : Arrays.asList("1 0 50 0 -96 1 0 0 0 1 0 0 0 1 a.ldr", "1 4 48 0 -96 1 0 0 0 1 0 0 0 1 a.ldr",
        "1 0 48 -12 -96 1 0 0 0 1 0 0 0 1 a.ldr", "1 0 48 0 -96 0 1 0 1 0 0 0 0 1 a.ldr", "0 a comment"))
      assertNull(other, file.new Line(other).getType());
  }

  @Test
  public void aFileOfAnotherExtensionLoadsNothing() throws Exception {
    Mirerio before = view.getMirerio().clone();
    // A .txt file is not loaded even though its line is a valid plate: the layout and its file
    // stay as they were.
    view.load(write("layout.txt", "1 19 0 1 0 1 0 0 0 1 0 0 0 1 mb_bp.ldr"));
    assertEquals(before, view.getMirerio());
    assertEquals(new File(dir, "layout.ldr"), view.getMirerio().getFile());
  }
}
