package de.mirerio.planner.base;

import de.velrovia.common.gui.MouseClick;
import de.mirerio.planner.Direction;
import de.mirerio.planner.module.Module;

import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

/**
* Mouse event action processor to handle click on module list.
*/
public class ModuleListMouse extends AbstractMouseAdapter {

  protected ModuleList myModuleList;
  
  /**
   * Constructs the adapter.
   */
  public ModuleListMouse(ModuleList moduleList) {
    super();
    myModuleList = moduleList;
  }

  /**
   * Handle the right mouse click and shows the module menu.
   * 
   * @param   e     Mouse event.
   */
  @Override
  public void mouseReleased(MouseEvent e) {
    // Only a right-button release over a module opens the menu; empty space does nothing.
    if(SwingUtilities.isRightMouseButton(e)) {
      final Module module = myModuleList.getModuleAt(e);
      if(module == null) {
        return;
      }
      JMenu rotation = getRotationMenu(module);
      MouseClick.showPopup(e, rotation);
    }
  }
  
  @Override
  protected void rotateModule(Module module, Direction rotation) {
    // Delegates to the list, so the rotated copy replaces the entry in the list model.
    myModuleList.rotateModule(module, rotation);
  }
}
