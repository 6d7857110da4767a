/*
 * Builds the shared File menu that each planner view extends. initView fills the menu with items,
 * separators and keyboard accelerators, and registers this view as each item's listener. action
 * matches the clicked item and calls the matching abstract hook: load, save, print, screenshot,
 * new data, resize, or the program's exit. Subclasses supply these hooks. Activating or
 * deactivating the view also shows or hides its menu.
 */
package de.mirerio.planner;

import de.velrovia.common.basic.program.Program;
import de.velrovia.common.basic.program.view.AbstractActiveView;
import de.velrovia.common.util.FoeErrorHandler;
import de.velrovia.common.util.FoeText;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * creates the menu for the program
 */
public abstract class PlannerMenu extends AbstractActiveView
{
  /**
   * The same object is also stored as myView, so getView returns this menu.
   */
  protected JMenu myMenu;
  protected Program myProgram;
  protected JComponent myNewData;
  protected JComponent myLoadFile;
  protected JComponent mySaveFile;
  protected JComponent mySaveFileAs;
  protected JComponent myPrint;
  protected JComponent myPrintPreview;
  protected JComponent myScreenShot;
  protected JComponent myScreenShotPreview;
  protected JComponent myExit;
  protected JComponent myResize;
  /**
   * Only the first separator is kept in a field; the later two are created without being stored.
   */
  protected JComponent myFileSeparator;

  
  
  /**
   * constructor
   * @param program the program for this planner
   */
  public PlannerMenu(Program program)
  {
    myProgram = program;
    // The menu and its items exist as soon as the constructor returns.
    initView();
  }

  
  @Override
  public void activate(boolean activate)
  {
    super.activate(activate);
    // The menu is visible only while its view is active.
    getView().setVisible(activate);
  }

  
  /**
   * initialises the graphical components of this object
   */
  @Override
  protected void initView()
  {
    myView = myMenu = createMenu(FoeText.get("gui.File"));

    // Items appear in the order they are created here. Resize and the screenshot items have no
    // accelerator.
    myNewData = createItem(FoeText.get("gui.new"), myMenu, getAccel(Key.CTRL, KeyEvent.VK_N));
    myResize = createItem(FoeText.get("mb.resize"), myMenu, null);
    myLoadFile = createItem(FoeText.get("gui.io.Load"), myMenu, getAccel(Key.CTRL, KeyEvent.VK_O));
    mySaveFile = createItem(FoeText.get("gui.io.Save"), myMenu, getAccel(Key.CTRL, KeyEvent.VK_S));
    mySaveFileAs = createItem(FoeText.get("gui.io.saveAs"), myMenu, getAccel(Key.CTRL | Key.SHIFT, KeyEvent.VK_S));
    
    // A null name makes createItem add a separator instead of an item.
    myFileSeparator = createItem(null, myMenu, null);
    myPrint = createItem(FoeText.get("gui.Print"), myMenu, getAccel(Key.CTRL, KeyEvent.VK_P));
    myPrintPreview = createItem(FoeText.get("gui.PrintPreview"), myMenu, getAccel(Key.CTRL | Key.SHIFT, KeyEvent.VK_P));

    createItem(null, myMenu, null);
    myScreenShot = createItem(FoeText.get("gui.SnapShot"), myMenu, null);
    myScreenShotPreview = createItem(FoeText.get("gui.SnapShotPreview"), myMenu, null);
    
    createItem(null, myMenu, null);

    myExit = createItem(FoeText.get("gui.Exit"), myMenu, getAccel(Key.ALT, KeyEvent.VK_F4));
  }
  
  
  /**
   * creates a menu
   * @param name the menus name
   */
  protected JMenu createMenu(String name)
  {
    JMenu menu = new JMenu(name);
    // The mnemonic is the name's first character, so the name must not be null.
    menu.setMnemonic(name.charAt(0));

    return menu;
  }
  
  
  /**
   * creates a menuItem, or a separator if name is null
   * @param name the item's text
   * @param menu the menu to add the item to
   * @param key the accelerator, may be null
   * @return the created component
   */
  protected JComponent createItem(String name, JMenu menu, KeyStroke key)
  {
    if(name == null)
    {
      JPopupMenu.Separator item = new JPopupMenu.Separator();
      menu.add(item);
      return item;
    }
    else
    {
      JMenuItem item = new JMenuItem(name);
      if(key != null)
        item.setAccelerator(key);
      item.setMnemonic(name.charAt(0));
      menu.add(item);
      // Registers this view as the item's action listener. Separators get no listener and so never
      // reach action.
      item.addActionListener(this);
      return item;
    }
  }
  
  
  /**
   * @param mod the modifier mask
   * @param key the key code
   */
  protected KeyStroke getAccel(int mod, int key)
  {
    // KeyStroke.getKeyStroke takes the key code first and the modifiers second, the reverse of
    // getAccel's parameter order.
    return KeyStroke.getKeyStroke(key, mod);
  }
  

  @Override
  protected void action(Object source)
  {
    super.action(source);
    // A wait cursor is shown during the action. Catching Exception lets the cursor be reset even
    // when a hook fails.
    setCursor(true);
    try
    {
      // Items are matched by identity. A source that matches no field does nothing beyond the base
      // handling.
      if(source == myLoadFile)
        load();
      else if(source == mySaveFile)
        save();
      else if(source == myPrintPreview)
        printPreview();
      else if(source == myPrint)
        print();
      else if(source == myExit)
        myProgram.exit();
      else if(source == myScreenShot)
        screenShot();
      else if(source == myScreenShotPreview)
        screenShotPreview();
      else if(source == mySaveFileAs)
        saveAs();
      else if(source == myNewData)
        newData();
      else if(source == myResize)
        resize();
    }
    catch(Exception e)
    {
      FoeErrorHandler.showError(e);
    }
    setCursor(false);
  }

  
  protected abstract void load();


  protected abstract void save();


  /**
   * saves the buildData to a file determined by the user
   */
  public abstract void saveAs();
  

  public abstract void newData();


  protected abstract void printPreview();
  

  @Override
  protected abstract void print();
  

  protected abstract void screenShot();


  protected abstract void screenShotPreview();


  protected abstract void resize();
  
  /**
   * KeyEvent with some of the modifiers
   */
  public static class Key extends KeyEvent
  {
    protected static final int CTRL = InputEvent.CTRL_MASK;
    protected static final int SHIFT = InputEvent.SHIFT_MASK;
    protected static final int ALT = InputEvent.ALT_MASK;
    protected static final int META = InputEvent.META_MASK;
    protected static final int ALT_GR = InputEvent.ALT_GRAPH_MASK;
    protected static final int NONE = 0;
    
    private Key()
    {
      // This constructor is never called in this class.
      super(null, 0, 0, 0, 0, '0');
    }
  }

}
