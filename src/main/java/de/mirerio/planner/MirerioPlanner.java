/*
 * Acts as the program: main builds an instance, and the constructor sets up error logging and
 * hands itself to Start. createGUI builds a tabbed frame holding the mirerio and module planners,
 * their menus and a settings menu. myProgramView stays null until createGUI runs, so getView,
 * getActiveView and show depend on it. loadConfig reads colours and the author from settings.xml.
 * saveConfig, run from shutDown, writes them back with the last opened files. exit offers to save
 * unsaved work before the actual exit.
 */
package de.mirerio.planner;

import de.velrovia.common.basic.config.XmlConfig;
import de.velrovia.common.basic.program.Program;
import de.velrovia.common.basic.program.ProgramExit;
import de.velrovia.common.basic.program.view.ActiveView;
import de.velrovia.common.basic.program.view.DefaultProgramMenu;
import de.velrovia.common.basic.program.view.TabbedProgramView;
import de.velrovia.common.gui.StatusBar;
import de.velrovia.common.logic.Start;
import de.velrovia.common.util.FoeErrorHandler;
import de.velrovia.common.util.FoeText;
import de.velrovia.common.util.Utils;
import de.mirerio.planner.base.MirerioView;
import de.mirerio.planner.module.Field;
import de.mirerio.planner.module.Level;
import de.mirerio.planner.module.Module;
import de.mirerio.planner.module.ModuleFile;
import de.mirerio.planner.module.ModuleView;

import java.awt.Color;
import java.awt.Image;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;

public class MirerioPlanner implements Program
{
  TabbedProgramView myProgramView;
  protected ProgramExit myExit;

  protected XmlConfig myConfig;
  protected File myConfigFile;
  
  /**
   * Both views are created as field initialisers, before the constructor body, so they already
   * exist when createGUI adds them.
   */
  protected ModuleView myModuleView = new ModuleView(this); 
  protected MirerioView myMirerioView = new MirerioView(this); 
  
 
  public static void main(String[] args)
  {
    try
    {
      new MirerioPlanner();
    }
    catch(Throwable t)
    {
      // Catching Throwable routes any start-up failure, errors included, to the error dialog.
      FoeErrorHandler.showError(t);
    }
  }
  
  /**
   * creates the program
   * @throws Exception if creation fails
   */
  public MirerioPlanner() throws Exception
  {
    FoeErrorHandler.setErrorLog();
    new Start(this, "Mirerio-Planer", "", null, false, false);
    myExit = new ProgramExit(this, ProgramExit.Type.Ask);
  }
  
  
  @Override
  public ActiveView getActiveView()
  {
    return myProgramView.getActiveView();
  }


  @Override
  public JFrame getView()
  {
    return myProgramView.getView();
  }


  @Override
  public boolean createGUI(String name, Image icon)
  {
    myProgramView = new TabbedProgramView(this, name, icon);
    myProgramView.addView("Mirerio-Planer", myMirerioView);
    myProgramView.addView("Modul-Planer", myModuleView);
    // The module planner starts inactive. The mirerio tab is added first.
    myModuleView.activate(false);
    
    DefaultProgramMenu menu = new DefaultProgramMenu(this);

    menu.add(myMirerioView.getMenu());
    menu.add(myModuleView.getMenu());

    JMenu settings = new JMenu(FoeText.get("gui.settings"));
    settings.setMnemonic(settings.getText().charAt(0));
    menu.add(settings);
    // The settings dialog uses the main frame as its parent; the view settings get both planner
    // views.
    settings.add(new BaseSettings(getView()).getMenuItem());
    settings.add(new ViewSettings(myModuleView, myMirerioView).getMenuItem());
    
    myProgramView.setMenuBar(menu.getJMenuBar());
    return true;
  }


  @Override
  public boolean loadConfig()
  {
    // Created only once, so repeated calls reuse the same config and file.
    if(myConfig == null)
      myConfig = new XmlConfig();

    if(myConfigFile == null)
      myConfigFile = new File(Utils.getBasePath(), "settings.xml");

    // Stored values are applied only when the file exists and loads; otherwise the defaults stay.
    // The method returns true either way.
    if(myConfigFile.exists() && myConfigFile.isFile() && myConfig.load(myConfigFile))
    {
      // Each read falls back to the current value when a key is missing.
      Field.setMyBasePlateColor((Color)myConfig.get("/color/basePlate", Field.getMyBasePlateColor()));
      Color[] levels = Field.getMyLevelColors();
      for(Level level : Level.values())
      {
        int i = level.ordinal();
        // Level colours are keyed by the level's name and stored at the level's ordinal in the
        // colour array. The array is then set back on Field.
        levels[i] = (Color)myConfig.get("/color/"+level, levels[i]);
      }
      Field.setMyLevelColors(levels);
      // The module view was built with the default colours, so its buttons take the stored ones.
      myModuleView.updateView();
      ModuleFile.setAuthor((String)myConfig.get("/author", ModuleFile.getAuthor()));
    }
    return true;
  }
  
  
  /**
   * Relies on loadConfig having created myConfig and myConfigFile.
   */
  public boolean saveConfig()
  {
    myConfig.set("/color/basePlate", Field.getMyBasePlateColor());
    Color[] levels = Field.getMyLevelColors();
    for(Level level : Level.values())
    {
      int i = level.ordinal();
      myConfig.set("/color/"+level, levels[i]);
    }
    myConfig.set("/author", ModuleFile.getAuthor());
    
    // A planner with no file leaves any earlier last-file entry unchanged.
    File mirerio = myMirerioView.getMirerio().getFile();
    if(mirerio != null)
      myConfig.set("/lastFile/mirerio", mirerio.getPath());

    File module = myModuleView.getModule().getFile();
    if(module != null)
      myConfig.set("/lastFile/module", module.getPath());
    
    if(myConfig.save(myConfigFile))
    {
      StatusBar.setText(FoeText.get("gui.io.configsavesuccess"));
      return true;
    }
    else
    {
      StatusBar.setText(FoeText.get("gui.io.configsavefailure"));
      return false;
    }
  }
  
  
  @Override
  public boolean loadDriver()
  {
    return true;
  }


  @Override
  public boolean show()
  {
    myProgramView.show();
    // The frame is set to 800x600 after it is shown.
    getView().setSize(800, 600);
    return true;
  }


  @Override
  public void exit()
  {
    Module module = myModuleView.getModule();
    // Yes saves, No discards, and Cancel aborts the whole exit.
    if(!myModuleView.getLastModule().equals(module))
    {
      switch(Utils.askCancel(getView(), FoeText.get("mb.save.module"), FoeText.get("gui.io.save")))
      {
        case JOptionPane.YES_OPTION:
          if(!myModuleView.save())
            return;
        break;
        case JOptionPane.NO_OPTION:
        break;
        case JOptionPane.CANCEL_OPTION:
          return;
        default:
        break;
      }
    }
    
    if(!myMirerioView.getMirerio().equals(myMirerioView.getLastMirerio()))
    {
      switch(Utils.askCancel(getView(), FoeText.get("mb.save.mirerio"), FoeText.get("gui.io.save")))
      {
        case JOptionPane.YES_OPTION:
          if(!myMirerioView.save())
            return;
        break;
        case JOptionPane.NO_OPTION:
        break;
        case JOptionPane.CANCEL_OPTION:
          return;
        default:
        break;
      }
    }
    myExit.exit();
  }

  
  @Override
  public boolean save()
  {
    // The program-level save does nothing and reports success; the two planners are saved in exit
    // instead.
    return true;
  }


  @Override
  public void shutDown()
  {
    // Settings are written on every shutdown.
    saveConfig();
  }


  @Override
  public Object getBuildNumber()
  {
    return "Beta";
  }
  
  
  public void setTitle(File file)
  {
    // A null file leaves only the program-name prefix.
    getView().setTitle("Mirerio-Planer : "+(file == null ? "" : file.getPath()));
  }


  public void setTitle(String text)
  {
    getView().setTitle("Mirerio-Planer : "+(text == null ? "" : text));
  }


  public XmlConfig getConfig()
  {
    // Returns null until loadConfig has run.
    return myConfig;
  }
}
