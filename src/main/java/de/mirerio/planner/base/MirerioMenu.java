package de.mirerio.planner.base;

import de.velrovia.common.basic.program.Program;
import de.velrovia.common.basic.program.view.AbstractActiveView;
import de.velrovia.common.gui.FoePrinter;
import de.velrovia.common.gui.Snapshot;
import de.velrovia.common.io.FileDialog;
import de.velrovia.common.util.FoeText;
import de.velrovia.common.util.Utils;
import de.mirerio.planner.GridCreator;
import de.mirerio.planner.MirerioPlanner;
import de.mirerio.planner.PlannerMenu;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.print.PageFormat;
import java.io.File;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * This class is the main menu.<br>
 * A menu item {@link #myPrintLayout} is added to the print menu.
 * 
 * @stereotype static_object
 */
public class MirerioMenu extends PlannerMenu
{

  protected MirerioView myMirerioView;

  private JMenuItem myPrintLayout;

  /**
   * Creates the main menu object.
   * 
   * @param aMirerioView
   *          The {@link MirerioView} object
   * @param aProgram
   *          The main program
   */
  public MirerioMenu(final MirerioView aMirerioView, final Program aProgram)
  {
    super(aProgram);

    myMirerioView = aMirerioView;

    myPrintLayout = new JMenuItem(new AbstractActiveView.Action(FoeText.get("mb.print.layout")));

    // Inserts the layout item directly above the inherited print item, searching from the end; if
    // that item is not found in its parent, the layout item is not added.
    Container menu = myPrint.getParent();
    for (int i = menu.getComponentCount() - 1; i > -1; i--)
    {
      if (menu.getComponent(i) == myPrint)
      {
        // add print layout just above standard print
        menu.add(myPrintLayout, i);
        break;
      }
    }
  }

  @Override
  /**
   * Calls an additional method, if needed
   * @param aObject	The pressed object
   */
  protected void action(Object aObject)
  {
    // Inherited actions run first; only the layout item is handled here.
    super.action(aObject);

    if (aObject == myPrintLayout)
    {
      printLayout();
    }
  }

  @Override
  /**
   * Loads a mirerio<br>
   * <ul>
   * <li>Asks to save unsaved changes in the Mirerio.
   * <li>Asks for a ldr or zip file in a {@link FileDialog}
   * <li>Loads data
   * </ul>
   * 
   */
  protected void load()
  {
    Mirerio aMirerio = myMirerioView.getMirerio();
    // Unsaved changes are found by comparing with the last saved state. Yes saves, No discards,
    // anything else, including closing the dialog, aborts loading, as does a save that fails or is
    // cancelled.
    if (!myMirerioView.getLastMirerio().equals(aMirerio))
    {
      switch (Utils.askCancel(myMirerioView.getView(), FoeText.get("gui.io.savechanges"),
          FoeText.get("gui.io.savechanges")))
      {
        case JOptionPane.YES_OPTION:
          if (!myMirerioView.save()) return;
          break;
        case JOptionPane.NO_OPTION:
          break;
        default: // user cancel
          return;
      }
    }

    // The dialog starts at the mirerio's own file, else at the default location.
    File f = null;
    if (aMirerio.getFile() != null) f = aMirerio.getFile();
    if (f == null) f = getDefaultFile();
    f = FileDialog.load(f, f, new String[] { "ldr", "zip" }, myMirerioView.getView());
    if (f != null)
    {
      myMirerioView.load(f);
      setProgramTitle(f);
    }
  }

  public void setProgramTitle(File aFile)
  {
    ((MirerioPlanner) myProgram).setTitle(aFile);
  }

  /**
   * Uses the last file from the config, stored as a String; otherwise the "modules" folder under
   * the program's base path, or the base path itself if that folder does not exist.
   */
  protected File getDefaultFile()
  {
    Object lastFile = ((MirerioPlanner) myProgram).getConfig().get("/lastFile/mirerio");
    File f;
    if (lastFile == null)
    {
      String path = Utils.getBasePath(getClass());
      f = new File(path, "modules");
      if (!f.exists())
      {
        f = new File(path);
      }
    }
    else
    {
      f = new File((String) lastFile);
    }

    return f;
  }

  @Override
  protected void save()
  {
    // The title only changes when saving succeeded.
    if (myMirerioView.save()) setProgramTitle(myMirerioView.getMirerio().getFile());
  }

  @Override
  public void saveAs()
  {
    if (myMirerioView.saveAs(null)) setProgramTitle(myMirerioView.getMirerio().getFile());
  }

  @Override
  public void newData()
  {
    Mirerio aMirerio = myMirerioView.getMirerio();
    if (!myMirerioView.getLastMirerio().equals(aMirerio))
    {
      switch (Utils.askCancel(myMirerioView.getView(), FoeText.get("gui.io.savechanges"),
          FoeText.get("gui.io.savechanges")))
      {
        case JOptionPane.YES_OPTION:
          if (!myMirerioView.save()) return;
          break;
        case JOptionPane.NO_OPTION:
          break;
        default: // user cancel
          return;
      }
    }

    Dimension size = aMirerio.getGridSize();
    GridCreator creator = new GridCreator(size, new Dimension(1000, 1000));
    if (JOptionPane.showConfirmDialog(myMirerioView.getView(), creator.getView(), FoeText
        .get("mb.newMirerio"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION)
    {
      // A new mirerio has no file yet, so the title is reset after creating it.
      myMirerioView.createMirerio(creator.getGridSize());

      ((MirerioPlanner) myProgram).setTitle((String) null);
    }
  }

  @Override
  protected void printPreview()
  {
    Mirerio mirerio = myMirerioView.getMirerio();
    Dimension size = mirerio.getGridSize();
    // Wider than tall prints landscape; a square grid prints portrait.
    FoePrinter.preview(mirerio, size.width > size.height ? PageFormat.LANDSCAPE
        : PageFormat.PORTRAIT, true);
  }

  @Override
  protected void print()
  {
    Mirerio mirerio = myMirerioView.getMirerio();
    Dimension size = mirerio.getGridSize();
    FoePrinter.print(mirerio, size.width > size.height ? PageFormat.LANDSCAPE
        : PageFormat.PORTRAIT, true);
  }

  protected void printLayout()
  {
    new MirerioPrinter(myMirerioView).print();
  }

  @Override
  protected void screenShot()
  {
    Snapshot.save(myMirerioView.getMirerio(), myMirerioView.getMirerio().getFile());
  }

  @Override
  protected void screenShotPreview()
  {
    Snapshot.preview(myMirerioView.getMirerio(), myMirerioView.getMirerio().getFile());
  }

  @Override
  protected void resize()
  {
    Dimension size = myMirerioView.getMirerio().getGridSize();
    GridCreator creator = new GridCreator(size, new Dimension(1000, 1000));
    // Resizing keeps the current data, so no save prompt is shown.
    if (JOptionPane.showConfirmDialog(myMirerioView.getView(), creator.getView(), FoeText
        .get("mb.resize"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION)
    {
      myMirerioView.resizeMirerio(creator.getGridSize());
    }
  }

}
