/*
 * Starts a full planner and checks what a user first sees: the titles of the first tabbed pane in
 * the content pane, the two visible menus, the visible File items in order and the first two
 * Settings items. The window is disposed in a finally block, so a failed assert does not leave it
 * open.
 */
package de.mirerio.planner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import de.velrovia.common.util.FoeErrorHandler;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;

import org.junit.Test;

public class MirerioPlannerStartTest {

  @Test
  public void startShowsBothTabsAndMenusInEnglish() throws Exception {
    FoeErrorHandler.setPrintOnly(true);
    MirerioPlanner planner = new MirerioPlanner();
    try {
      // findAll lists a component before anything inside it, so get(0) is the first tabbed pane in
      // that depth-first order.
      JTabbedPane tabs = findAll(planner.getView().getContentPane(), JTabbedPane.class).get(0);
      assertEquals("Mirerio-Planer", tabs.getTitleAt(0));
      assertEquals("Modul-Planer", tabs.getTitleAt(1));

      JMenuBar bar = planner.getView().getJMenuBar();
      List<JMenu> menus = new ArrayList<JMenu>();
      // Hidden menus stay in the bar, so only visible ones are collected; the expected count of 2
      // covers just those.
      for (int i = 0; i < bar.getMenuCount(); i++)
        if (bar.getMenu(i).isVisible())
          menus.add(bar.getMenu(i));
      assertEquals(2, menus.size());
      assertEquals("File", menus.get(0).getText());
      assertEquals("Settings", menus.get(1).getText());

      JMenu file = menus.get(0);
      List<String> items = new ArrayList<String>();
      // JMenu.getItem gives null for entries that are not menu items, such as separators, hence
      // the null check before reading the text.
      for (int i = 0; i < file.getItemCount(); i++)
        if (file.getItem(i) != null && file.getItem(i).isVisible())
          items.add(file.getItem(i).getText());
      assertEquals("[New, Resize, Load, Save, Save As, Print layout, Print, Print preview, "
          + "Snapshot, Snapshot preview, Exit]", items.toString());
      JMenu settings = menus.get(1);
      assertEquals("General", settings.getItem(0).getText());
      assertEquals("Display", settings.getItem(1).getText());
      assertFalse(items.toString().contains("!"));
    } finally {
      planner.getView().dispose();
    }
  }

  /** All components of the given type below root, depth first. */
  public static <T> List<T> findAll(Container root, Class<T> type) {
    List<T> found = new ArrayList<T>();
    for (Component c : root.getComponents()) {
      if (type.isInstance(c))
        found.add(type.cast(c));
      // Every Container is searched, not only matches, so a match nested inside another match is
      // found too and is listed after it.
      if (c instanceof Container)
        found.addAll(findAll((Container) c, type));
    }
    return found;
  }
}
