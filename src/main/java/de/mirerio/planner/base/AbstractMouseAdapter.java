package de.mirerio.planner.base;

import de.velrovia.common.util.FoeText;
import de.mirerio.planner.Direction;
import de.mirerio.planner.module.Module;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
* Base mouse listener implemenation to create popup for rotation.
*/
public abstract class AbstractMouseAdapter extends MouseAdapter {
  
  /**
   * Creates the rotation menu.
   * @param   module        Module to be rotated.
   * 
   * @return  Menu.
   */
  protected JMenu getRotationMenu(final Module module) {
    // Builds a menu bound to one module; each item passes a Direction that stands for a turn, not
    // a target heading.
    JMenu rotation = new JMenu(FoeText.get("gui.edit.rotate"));
    // The module is captured final, so every item acts on the module the menu was built for.
    JMenuItem left = new JMenuItem(new AbstractAction(FoeText.get("foe.left")) {
      @Override
      public void actionPerformed(ActionEvent ae) {
        // Left maps to West, right to East and the 180 degree item to South; implementations
        // receive this as the turn to apply.
        rotateModule(module, Direction.West);
      }
    });
    JMenuItem right = new JMenuItem(new AbstractAction(FoeText.get("foe.right")) {
      @Override
      public void actionPerformed(ActionEvent ae) {
        rotateModule(module, Direction.East);
      }
    });
    // The degree label is a literal and is not looked up in the text resources.
    JMenuItem opposite = new JMenuItem(new AbstractAction("180\u00B0") {
      @Override
      public void actionPerformed(ActionEvent ae) {
        rotateModule(module, Direction.South);
      }
    });
    rotation.add(left);
    rotation.add(right);
    rotation.add(opposite);
 
    return rotation;
  }
  
  /**
   * Rotates the module.
   * 
   * @param   module          Module to be rotated.
   * @param   rotation        Direction where module is rotated to.
   */
  protected abstract void rotateModule(Module module, Direction rotation);
}
