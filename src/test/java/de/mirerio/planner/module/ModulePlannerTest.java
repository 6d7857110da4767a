/*
 * Tests the module editor: saving and loading a module with its part files, title and author of an
 * untitled module, the new-module dialog, resizing, mouse and key input on one field, turning,
 * reading single file lines, keeping unknown lines and loading paths that are not files. Most
 * tests build modules in memory with sample or new Module. The input tests set the static
 * StateObserver tool state and put it back in finally, since it outlives each test. The author is
 * set to Tester once for the class, and untitled modules take it when saved.
 */
package de.mirerio.planner.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.mirerio.planner.Direction;
import de.mirerio.planner.MirerioPlanner;
import de.mirerio.planner.MirerioPlannerStartTest;
import de.mirerio.planner.module.StateObserver.State;
import de.velrovia.common.util.FoeErrorHandler;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class ModulePlannerTest {

  @BeforeClass
  public static void noDialogs() {
    FoeErrorHandler.setPrintOnly(true);
    ModuleFile.setAuthor("Tester");
  }

  /** A 3 x 2 module with a hole at (1, 1) and connectors of every level and kind. */
  static Module sample() {
    Module module = new Module();
    module.createGrid(new Dimension(3, 2));
    module.setTitle("Corner");
    module.setAuthor("Tester");
    // (1, 1) loses its base plate; the rotation and resize tests follow this hole.
    module.getField(new Point(1, 1)).setBasePlate(false);
    // One connector per corner field, covering all three levels and both kinds, so a save or turn
    // that loses any of them changes the module.
    module.getField(new Point(0, 0)).setConnector(Direction.North, Level.Zero, Connector.fixed);
    module.getField(new Point(2, 0)).setConnector(Direction.West, Level.Ten, Connector.removable);
    module.getField(new Point(2, 1)).setConnector(Direction.South, Level.Twenty, Connector.fixed);
    module.getField(new Point(0, 1)).setConnector(Direction.East, Level.Twenty, Connector.removable);
    return module;
  }

  @Test
  public void savedModuleLoadsBackEqualWithItsPartFiles() throws Exception {
    File dir = Files.createTempDirectory("module").toFile();
    File file = new File(dir, "corner.ldr");
    Module module = sample();
    // Saving also writes the part files mb_bp.ldr, mb_con.ldr and box.dat beside the module, and
    // each must be non-empty.
    assertTrue(new ModuleFile(module, null).save(file));
    for (String part : new String[] { "mb_bp.ldr", "mb_con.ldr", "box.dat" })
      assertTrue(part, new File(dir, part).length() > 0);

    Module loaded = new Module();
    loaded.setEditable(true);
    assertTrue(new ModuleFile(loaded, null).load(file));
    // Besides equals, title, author, size, the hole and one removable connector are checked on
    // their own.
    assertEquals(module, loaded);
    assertEquals("Corner", loaded.getTitle());
    assertEquals("Tester", loaded.getAuthor());
    assertEquals(new Dimension(3, 2), loaded.getFieldSize());
    assertFalse(loaded.getField(new Point(1, 1)).isBasePlate());
    assertEquals(Connector.removable, loaded.getField(new Point(2, 0)).getConnector(Direction.West, Level.Ten));
  }

  @Test
  public void untitledModuleSavesTheFileNameAndSettingsAuthor() throws Exception {
    File file = new File(Files.createTempDirectory("module").toFile(), "untitled.ldr");
    Module module = new Module();
    module.createGrid(new Dimension(2, 2));
    assertTrue(new ModuleFile(module, null).save(file));
    // With no title the file name without its extension becomes the title, and the author comes
    // from the ModuleFile setting.
    assertEquals(Arrays.asList("0 untitled", "0 Author: Tester"), Files.readAllLines(file.toPath()).subList(0, 2));

    Module loaded = new Module();
    assertTrue(new ModuleFile(loaded, null).load(file));
    assertEquals(module, loaded);
    assertEquals("untitled", loaded.getTitle());
    assertEquals("Tester", loaded.getAuthor());
    // A module created from scratch carries no extra lines.
    assertTrue(loaded.getAdditionalLines().isEmpty());
  }

  @Test
  public void newModuleDialogValuesReachTheModule() throws Exception {
    MirerioPlanner planner = new MirerioPlanner();
    try {
      Module module = new Module();
      // An extra line that setValues must clear, as the assert on getAdditionalLines shows.
      module.setAdditionalLines(Arrays.asList("0 STEP"));
      ModuleMenu menu = new ModuleMenu(null, planner);
      ModuleMenu.NewModuleDialog dialog = menu.new NewModuleDialog(module, planner);
      dialog.myTitle.setText("Station");
      dialog.myAuthor.setText("Anna");
      // The first spinner found depth first is taken as the width and the second as the height,
      // matching the 4 x 2 size asserted below.
      List<JSpinner> size = MirerioPlannerStartTest.findAll(dialog.getView(), JSpinner.class);
      size.get(0).setValue(4);
      size.get(1).setValue(2);
      dialog.setValues();
      assertEquals("Station", module.getTitle());
      assertEquals("Anna", module.getAuthor());
      assertEquals(new Dimension(4, 2), module.getFieldSize());
      assertNull(module.getAdditionalLines());
      // The frame title gains the module title after the program name.
      assertEquals("Mirerio-Planer : Station", planner.getView().getTitle());
    } finally {
      planner.getView().dispose();
    }
  }

  @Test
  public void resizeKeepsTheOldFields() {
    Module module = sample();
    Field corner = module.getField(new Point(0, 0));
    // Growing from 3 x 2 to 4 x 3 keeps the old field objects, the hole included, and gives the
    // new fields plates.
    module.resizeTo(new Dimension(4, 3));
    assertEquals(new Dimension(4, 3), module.getFieldSize());
    assertSame(corner, module.getField(new Point(0, 0)));
    assertFalse(module.getField(new Point(1, 1)).isBasePlate());
    assertTrue(module.getField(new Point(3, 2)).isBasePlate());
  }

  @Test
  public void inputClickAddsThenRemovesAConnector() throws Exception {
    // A lone 48 x 48 field; the Input is not kept, as the test only needs the listeners it adds to
    // the field.
    final Field field = new Field(0, 0);
    field.setSize(48, 48);
    new Input(field);
    // Static tool state: removable connectors on level 10; the finally block puts back Select and
    // fixed for other tests.
    StateObserver.setConnectorType(Connector.removable);
    StateObserver.setState(State.Ten);
    try {
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          // (24, 2) is the middle of the top edge, which the asserts show acts on the North side.
          click(field, 24, 2);
        }
      });
      assertEquals(Connector.removable, field.getConnector(Direction.North, Level.Ten));
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          click(field, 24, 2);
        }
      });
      // A second click on the same spot removes the connector again.
      assertEquals(Connector.none, field.getConnector(Direction.North, Level.Ten));
    } finally {
      StateObserver.setState(State.Select);
      StateObserver.setConnectorType(Connector.fixed);
    }
  }

  @Test
  public void deleteKeyInSelectModeRemovesTheConnectorThenThePlate() throws Exception {
    final Field field = new Field(0, 0);
    field.setSize(48, 48);
    field.setConnector(Direction.North, Level.Ten, Connector.fixed);
    new Input(field);
    // Runs on the event dispatch thread, where Swing expects component events to be handled.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // The first delete removes the connector under the pointer and keeps the plate; the
        // second, with no connector left, removes the plate.
        hoverAndDelete(field, 24, 2);
        assertEquals(Connector.none, field.getConnector(Direction.North, Level.Ten));
        assertTrue(field.isBasePlate());
        hoverAndDelete(field, 24, 2);
        assertFalse(field.isBasePlate());
      }
    });
  }

  static void hoverAndDelete(Field field, int x, int y) {
    // The pointer is moved first, to the same spot the click test uses for the North side.
    field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
    // the focus manager would hand a dispatched key to the focus owner, so the listener gets it
    field.getKeyListeners()[0].keyTyped(
        new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, (char) KeyEvent.VK_DELETE));
  }

  static void click(Field field, int x, int y) {
    // Move, press and release in that order; only press and release carry the button 1 mask, and
    // all three use click count 1.
    for (int id : new int[] { MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
      field.dispatchEvent(new MouseEvent(field, id, 0, id == MouseEvent.MOUSE_MOVED ? 0 : MouseEvent.BUTTON1_DOWN_MASK,
          x, y, 1, false, MouseEvent.BUTTON1));
  }

  @Test
  public void rotatedModuleKeepsItsConnectorsOnTheRightSides() {
    Module module = sample();
    // Turning East is a clockwise quarter turn: on the 3 x 2 sample (x, y) goes to (1 - y, x), so
    // (0, 0) goes to (1, 0), (1, 1) to (0, 1) and (2, 1) to (0, 2), and each connector's side
    // turns with its field.
    Module east = module.getRotatedTo(Direction.East);
    assertEquals(Direction.East, east.getDirection());
    // A clone keeps the direction.
    assertEquals(Direction.East, east.clone().getDirection());
    assertEquals(new Dimension(2, 3), east.getFieldSize());
    // (0, 0) North turns to the top right corner, facing East
    assertEquals(Connector.fixed, east.getField(new Point(1, 0)).getConnector(Direction.East, Level.Zero));
    // the hole (1, 1) goes to (0, 1)
    assertFalse(east.getField(new Point(0, 1)).isBasePlate());
    // (2, 1) South turns to the bottom left corner, facing West
    assertEquals(Connector.fixed, east.getField(new Point(0, 2)).getConnector(Direction.West, Level.Twenty));

    // West turns the other way: (x, y) goes to (y, 2 - x), so (0, 0) goes to (0, 2).
    Module west = module.getRotatedTo(Direction.West);
    // (0, 0) North turns to the bottom left corner, facing West
    assertEquals(Connector.fixed, west.getField(new Point(0, 2)).getConnector(Direction.West, Level.Zero));
    // Turning the East module back to North gives a module equal to the sample.
    assertEquals(module, east.getRotatedTo(Direction.North));
  }

  @Test
  public void lineRecognisesPlatesAndConnectorsAndNothingElse() {
    ModuleFile file = new ModuleFile(new Module(), null);
    // x 96 / 48 gives column 2, and the third number -48 gives row 1.
    ModuleFile.Line plate = file.new Line("1 7 96 0 -48 1 0 0 0 1 0 0 0 1 mb_bp.ldr");
    assertEquals(ModuleFile.Type.plate, plate.getType());
    assertEquals(new Point(2, 1), plate.getPosition());

    // On a connector line the identity matrix means South, while on a layout's module line it
    // means North; each matrix is paired with the side it reads as.
    String[][] connectors = {
        { " 1 0 0 0 1 0 0 0 -1 ", "North" }, { " 1 0 0 0 1 0 0 0 1 ", "South" },
        { " 0 0 -1 0 1 0 -1 0 0 ", "East" }, { " 0 0 1 0 1 0 -1 0 0 ", "West" } };
    for (int i = 0; i < connectors.length; i++) {
      // Every line has x 48 and a third number of 0, so field (1, 0); only the matrix changes
      // between the four.
      ModuleFile.Line line = file.new Line("1 44 48 -12 0" + connectors[i][0] + "mb_con.ldr");
      assertEquals(ModuleFile.Type.level, line.getType());
      assertEquals(Direction.valueOf(connectors[i][1]), line.getDirection());
      assertEquals(Level.Ten, line.getLevel());
      assertEquals(new Point(1, 0), line.getPosition());
    }

    // Each rejected line differs from a valid one in one point: another part file, x 95, y -6, a
    // turned plate, a connector whose matrix is none of the four, a comment, or a doubled space
    // after the line type.
    for (String other : Arrays.asList("1 7 96 0 -48 1 0 0 0 1 0 0 0 1 other.dat",
        "1 7 95 0 -48 1 0 0 0 1 0 0 0 1 mb_bp.ldr", "1 7 96 -6 -48 1 0 0 0 1 0 0 0 1 mb_bp.ldr",
        "1 7 96 0 -48 0 0 1 0 1 0 -1 0 0 mb_bp.ldr", "1 9 0 0 0 0 1 0 1 0 0 0 0 1 mb_con.ldr",
        "0 a comment", "1  7 96 0 -48 1 0 0 0 1 0 0 0 1 mb_bp.ldr"))
      assertNull(other, file.new Line(other).getType());
  }

  @Test
  public void unknownLinesAreKeptThroughLoadAndSave() throws Exception {
    File dir = Files.createTempDirectory("module").toFile();
    File file = new File(dir, "kept.ldr");
    Files.write(file.toPath(), Arrays.asList("0 Kept", "0 Author: Tester",
        "1 7 0 0 0 1 0 0 0 1 0 0 0 1 mb_bp.ldr", "1 4 0 0 0 1 0 0 0 1 0 0 0 1 3001.dat", "0 STEP"));
    Module module = new Module();
    new ModuleFile(module, null).load(file);
    // Lines that are neither plates nor connectors are kept, in order, as extra lines.
    assertEquals(Arrays.asList("1 4 0 0 0 1 0 0 0 1 0 0 0 1 3001.dat", "0 STEP"), module.getAdditionalLines());
    new ModuleFile(module, null).save(file);
    // Saving writes the extra lines back, so this file comes out line for line as it was read.
    assertEquals(Arrays.asList("0 Kept", "0 Author: Tester", "1 7 0 0 0 1 0 0 0 1 0 0 0 1 mb_bp.ldr",
        "1 4 0 0 0 1 0 0 0 1 0 0 0 1 3001.dat", "0 STEP"), Files.readAllLines(file.toPath()));
  }

  @Test
  public void loadingAPathThatIsNotAFileChangesNothing() throws Exception {
    ModuleView view = new ModuleView(null);
    view.getModule().createGrid(new Dimension(2, 2));
    Module before = view.getModule().clone();
    // A folder and a null path are both loaded; neither may change the module.
    view.load(Files.createTempDirectory("module").toFile());
    view.load(null);
    assertEquals(before, view.getModule());
    assertEquals(new Dimension(2, 2), view.getModule().getFieldSize());
  }
}
