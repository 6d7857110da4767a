package de.mirerio.planner.base;

import de.velrovia.common.basic.program.view.AbstractActiveView;
import de.velrovia.common.io.FileDialog;
import de.velrovia.common.util.FoeText;
import de.velrovia.common.util.Utils;
import de.velrovia.common.util.model.LinkedListModel;
import de.mirerio.planner.Direction;
import de.mirerio.planner.module.Module;
import de.mirerio.planner.module.ModuleFile;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
* Model and view of module list.
*/
public class ModuleList extends AbstractActiveView {

  /** List df modules. */
  protected LinkedListModel<Module> myModules = new LinkedListModel<Module>();

  /** Button to add modules. */
  protected JButton myAdd;
  /** Button to delete modules. */
  protected JButton myDel;
  
  /** Last loaded file. */
  protected File myLastFile;
  
  /** Module list. */
  protected JList myList;
  /** Module renderer. */
  protected ModuleListRenderer myModuleListRenderer;
  /** Mirerio view. */
  protected MirerioView myMirerioView;

  /**
   * Constructs the module list.
   */
  public ModuleList(MirerioView mirerioView, ModuleTransferHandler moduleTransferHandler) {
    super();
    myMirerioView = mirerioView;
    // The start directory for the file dialog is the base path of this class.
    myLastFile = new File(Utils.getBasePath(this.getClass()));
    initView();
    // The transfer handler is set after initView because myList is created there.
    myList.setTransferHandler(moduleTransferHandler);
  }

  /**
   * Initialize the view.
   */
  @Override
  protected void initView() {
    myList = new JList(myModules);
    myModuleListRenderer = new ModuleListRenderer();
    myList.setCellRenderer(myModuleListRenderer);
    
    myList.setDragEnabled(true);
    myList.setDropMode(DropMode.ON_OR_INSERT);
    
    myView = new JPanel(new BorderLayout());
    JScrollPane listScroller = new JScrollPane(myList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    myView.add(listScroller, BorderLayout.CENTER);
    myAdd = new JButton(new AbstractActiveView.Action(FoeText.get("gui.edit.append")));
    myDel = new JButton(new AbstractActiveView.Action(FoeText.get("gui.edit.delete")));
    myView.add(createRow(new JComponent[]{myAdd, myDel}), BorderLayout.SOUTH);
    myList.addMouseListener(new ModuleListMouse(this));
  }
  
  /**
   * Adds modules to the list.
   * 
   * @param   modules         Modules to be added.
   */
  public void addModules(Iterable<Module> modules) {
    // Add modules to list
    for(Module m : modules) {
      // Duplicates are detected through Module equality; this overload leaves the draw-text flag
      // untouched, unlike the varargs one.
      if(!myModules.contains(m)) {
        myModules.addElement(m);
      }
    }
  }
  
  /**
   * Adds modules to the list.
   * 
   * @param   modules         Modules to be added.
   */
  public void addModules(Module ... modules) {
    // Add modules to list
    for(Module m : modules) {
      if(!myModules.contains(m)) {
        // Text drawing is switched off only for modules newly added through this overload.
        m.setDrawText(false);
        myModules.addElement(m);
      }
    }
  }
  
  /**
   * Unlike the delete button, these removals leave the renderer's icon cache untouched.
   */
  public void removeModules(Iterable<Module> modules) {
    for(Module module : modules) {
      myModules.removeElement(module);
    }
  }

  public void removeModule(Module ... modules) {
    for(Module module : modules) {
      myModules.removeElement(module);
    }
  }

  /**
   * Handle actions from view.
   * 
   * @param   source          Source of the action.
   */
  @Override
  protected void action(Object source) {
    super.action(source);
    if(source==myAdd) {
      File[] files = FileDialog.loadFiles(myLastFile, getLastFile(), "ldr", getView().getParent());
      loadModules(files);
    } 
    else if(source==myDel) {
      // Removes each selected module from both the model and the icon cache.
      for(Object o : myList.getSelectedValues()) {
        myModules.removeElement(o);
        myModuleListRenderer.removeFromCache(o);
      }
    }
  }

  /**
   * Loads the modules from the modul file.
   * @param files Files to load.
   */
  public void loadModules(File[] files) {
    // A null array means nothing was chosen, so nothing is loaded.
    if(files==null) {
      return;
    }
    // Modules already placed in the mirerio are not offered again in the list.
    Iterable<Module> fixedModules = myMirerioView.getMirerio().getModules();
    for(File file : files) {
      Module m = new Module();
      new ModuleFile(m, getView()).load(file);
      // Empty modules and ones already listed are skipped; myLastFile advances only for files
      // actually added.
      if(!m.isEmpty() && !myModules.contains(m)) {
        // Check if module not in mirerio
        boolean add = true;
        for(Module fm : fixedModules) {
          if(fm.equals(m)) {
            add = false;
            break;
          }
        }
        if(add) {
          addModules(m);
          myLastFile = file;
        }
      }
    }
  }

  public File getLastFile() {
    return myLastFile;
  }

  public void setLastFile(File lastFile) {
    myLastFile = lastFile;
  }

  public boolean contains(Module m) {
    return myModules.contains(m);
  }
  
  public void insertModules(List<Module> modules) {
    int added = 0;
    for(Module m : modules) {
      if(myModules.indexOf(m)<0) {
        // Only valid during a drop, because Swing's getDropLocation returns null otherwise. Each
        // module goes after the one inserted before it, so a multi-module drop keeps its order.
        int idx = myList.getDropLocation().getIndex() + added++;
        myModules.add(idx, m);
      }
    }
  }
  
  public Collection<Module> getSelectedModules() {
    Collection<Module> selected = new ArrayList<Module>();
    // The selected indices are list positions and map directly to model positions.
    for(int s : myList.getSelectedIndices()) {
      selected.add(myModules.elementAt(s));
    }
    return selected;
  }

  public void clear() {
    myModules.clear();
  }
  
  public Module getModuleAt(MouseEvent e) {
    Point p = e.getPoint();
    for(int idx=0; idx<myModules.size(); idx++) {
      // Returns null when the point lies in no cell, for example below the last entry.
      if(myList.getCellBounds(idx, idx).contains(p)) {
        return myModules.get(idx);
      }
    }
    return null;
  }

  public void rotateModule(Module module, Direction direction) {
    // The module must be in the list, since the rotated copy replaces it at its index.
    int pos = myModules.indexOf(module);
    // The new heading is the module's current direction combined with the requested turn.
    Direction newDir = module.getDirection().rotate(direction);
    Module newMod = module.getRotatedTo(newDir);
    myModules.set(pos, newMod);
    // A turned module equals the old one, so set fires no event; the list must still redraw the
    // entry at its new size.
    myModules.contentUpdated();
  }

  public List<Module> getModules() {
    // A read-only view; any write through it throws UnsupportedOperationException.
    return Collections.unmodifiableList(myModules.getList());
  }
}
