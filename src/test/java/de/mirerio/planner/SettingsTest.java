/*
 * Checks that settings saved by one planner are read back by the next, that XmlConfig keeps
 * read-only entries, list values and child entries through a write and read and keeps its changed
 * flag when a write fails, that a Node refuses a second child whose name differs only in case, and
 * that the settings dialogs hand their values to the static fields they edit. The static colours
 * and author are saved before each test and put back after it, and settings.xml in the base path
 * is deleted, so no test sees what another left behind.
 */
package de.mirerio.planner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.mirerio.planner.module.Field;
import de.mirerio.planner.module.ModuleFile;
import de.velrovia.common.basic.config.Node;
import de.velrovia.common.basic.config.XmlConfig;
import de.velrovia.common.util.FoeErrorHandler;
import de.velrovia.common.util.Utils;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SettingsTest {

  Color myBase;
  Color[] myLevels;
  String myAuthor;
  Color myMirerioField;

  @Before
  public void keep() {
    FoeErrorHandler.setPrintOnly(true);
    myBase = Field.getMyBasePlateColor();
    myLevels = Field.getMyLevelColors();
    myAuthor = ModuleFile.getAuthor();
    myMirerioField = de.mirerio.planner.base.Field.getColor();
  }

  @After
  public void restore() {
    Field.setMyBasePlateColor(myBase);
    Field.setMyLevelColors(myLevels);
    ModuleFile.setAuthor(myAuthor);
    de.mirerio.planner.base.Field.setColor(myMirerioField);
    // Deleting the file keeps settings saved by one test from being read by the next planner
    // start.
    new File(Utils.getBasePath(), "settings.xml").delete();
  }

  @Test
  public void savedSettingsComeBackAtTheNextStart() throws Exception {
    // The second colour has alpha 70; Color.equals compares alpha too, so the final assert also
    // checks that alpha survives the save.
    Color[] levels = { new Color(10, 20, 30), new Color(40, 50, 60, 70), new Color(80, 90, 100) };
    MirerioPlanner first = new MirerioPlanner();
    ModuleFile.setAuthor("Anna");
    Field.setMyBasePlateColor(new Color(1, 2, 3));
    Field.setMyLevelColors(levels);
    assertTrue(first.saveConfig());
    first.getView().dispose();

    // The values are overwritten before the second start, so the asserts below only pass if
    // constructing the planner reads them back from the saved settings.
    ModuleFile.setAuthor(null);
    Field.setMyBasePlateColor(Color.WHITE);
    Field.setMyLevelColors(new Color[] { Color.BLACK, Color.BLACK, Color.BLACK });
    MirerioPlanner second = new MirerioPlanner();
    second.getView().dispose();
    assertEquals("Anna", ModuleFile.getAuthor());
    assertEquals(new Color(1, 2, 3), Field.getMyBasePlateColor());
    assertArrayEquals(levels, Field.getMyLevelColors());
  }

  @Test
  public void configKeepsReadOnlyEntriesListsChildrenAndUnsavedChanges() throws Exception {
    XmlConfig config = new XmlConfig();
    // The input holds a read-only entry with a comment, and a read-only entry that carries both a
    // two-line list value and a child entry.
    assertTrue(config.read(new StringReader("<root><entry name=\"fixed\" value=\"x\" readOnly=\"true\">"
        + "<comment>kept</comment></entry><entry name=\"lines\" readOnly=\"true\"><list>one\ntwo</list>"
        + "<entry name=\"child\" value=\"c\" /></entry></root>")));
    StringWriter written = new StringWriter();
    assertTrue(config.write(written));
    XmlConfig again = new XmlConfig();
    assertTrue(again.read(new StringReader(written.toString())));
    // Both sets target read-only entries, so the asserts below expect the values read from the
    // text, not y or three.
    again.set("/fixed", "y");
    again.set("/lines", new String[] { "three" });
    assertEquals("x", again.get("/fixed"));
    assertArrayEquals(new String[] { "one", "two" }, (String[]) again.get("/lines"));
    assertEquals("c", again.get("/lines/child"));

    // a failed write leaves the change unsaved
    again.set("/other", "z");
    // A writer that throws on every write stands for a full disk; write must report false.
    assertFalse(again.write(new Writer() {
      public void write(char[] buffer, int offset, int length) throws IOException {
        throw new IOException("disk full");
      }

      public void flush() {
      }

      public void close() {
      }
    }));
    // The failed write must not clear the change flag raised by setting /other.
    assertTrue(again.hasChanged());

    // a node is not taken in beside a child of the same name, ignoring case
    Node parent = new Node("parent"), first = new Node(parent, "a"), second = new Node(parent, "A");
    // "A" clashes with "a" when case is ignored, so second is left without a parent; it can still
    // be put under another node, and parent keeps first.
    assertNull(second.getParent());
    second.setParent(new Node("elsewhere"));
    assertSame(first, parent.getChild("a"));
  }

  @Test
  public void settingsDialogsHandTheirValuesOn() throws Exception {
    MirerioPlanner planner = new MirerioPlanner();
    // The frame is already disposed; the dialogs below are built only for their fields and
    // setValues, never shown.
    planner.getView().dispose();
    BaseSettings base = new BaseSettings(planner.getView());
    base.myAuthor.setDataValue("Bert");
    base.setValues();
    assertEquals("Bert", ModuleFile.getAuthor());

    ViewSettings view = new ViewSettings(planner.myModuleView, planner.myMirerioView);
    view.myBaseplateColor.setDataValue(Color.ORANGE);
    // The three level colours get (0, 0, 0), (1, 1, 1) and (2, 2, 2) by index, the order the
    // assert below expects.
    for (int i = 0; i < view.myLevelColors.length; i++)
      view.myLevelColors[i].setDataValue(new Color(i, i, i));
    view.myMirerioFieldColor.setDataValue(Color.PINK);
    view.setValues();
    assertEquals(Color.ORANGE, Field.getMyBasePlateColor());
    assertArrayEquals(new Color[] { new Color(0, 0, 0), new Color(1, 1, 1), new Color(2, 2, 2) },
        Field.getMyLevelColors());
    assertEquals(Color.PINK, de.mirerio.planner.base.Field.getColor());
  }
}
