package de.mirerio.planner.base;

import de.velrovia.common.gui.MouseClick;
import de.velrovia.common.gui.StatusBar;
import de.mirerio.planner.Direction;
import de.mirerio.planner.module.Module;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

/**
 * @stereotype static_object
 */
public class MirerioMouse extends AbstractMouseAdapter
{

  /**
   *   True means add to base (or to the selection), false the opposite
   */
  protected boolean myFieldExists = false;

  /**
   *   Whether the mouse was dragged since it was pressed
   */
  protected boolean myHasDragged = false;

  /**
   *   The field where the mouse was pressed, so a drag keeps the modules' offset from it
   */
  protected Point myGrabField;

  /**
   *   The mirerio to work on
   */
  protected Mirerio myMirerio;

  /**
   * Handlers act on this mirerio according to its current state; other states ignore the mouse.
   */
  public MirerioMouse(Mirerio aMirerio)
  {
    myMirerio = aMirerio;
  }

  @Override
  public void mouseEntered(MouseEvent aEvent)
  {

  }

  @Override
  public void mouseExited(MouseEvent aEvent)
  {
    // Leaving the view removes hover highlights and forgets a drag in progress.
    myMirerio.clearFieldHighlights();

    myHasDragged = false;
  }

  @Override
  public void mousePressed(MouseEvent aEvent)
  {

    Point pos = aEvent.getPoint();
    Field field = myMirerio.getFieldAt(pos);
    Module module = myMirerio.getModuleAt(pos);
    myGrabField = field == null ? null : field.getPosition();

    switch (myMirerio.getState())
    {
      // adding/removing fields
      case Field:
      {
        if (module != null) break; // prevent removing underneath a module

        // Only the left button toggles. The chosen state is stored so a following drag sets every
        // field it passes to the same state instead of toggling each.
        if (field != null)
        {
          if (SwingUtilities.isLeftMouseButton(aEvent))
          {
            // if field is present, remove it and vice versa
            myFieldExists = !field.exists();
            field.setExists(myFieldExists);
          }

          // Repaints for any button, also to update the highlight.
          field.getParent().getParent().repaint(0L);
        }
      }
        break;
        // assembling modules
      case Module:
      {
        if (SwingUtilities.isLeftMouseButton(aEvent))
        {
          if (module == null)
          {
            myMirerio.clearSelectedModules();
          }
          else
          // module selected
          {

            // toggle selection
            if (aEvent.isControlDown())
            {
              // remove from selection
              if (module.isHighlight())
                myMirerio.removeSelectedModule(module);
              else
                myMirerio.addSelectedModule(module);

            }
            // toggle selection, remember each action for sausage mode
            else if (aEvent.isShiftDown())
            {
              // Records whether this shift-click selected or deselected, so a shift-drag does the
              // same to each module it passes.
              myFieldExists = !module.isHighlight();

              if (module.isHighlight())
                myMirerio.removeSelectedModule(module);
              else
                myMirerio.addSelectedModule(module);
            }
            // start new selection or drag
            else
            {
              // Pressing on an already selected module keeps the whole selection so it can be
              // dragged.
              if (!myMirerio.getSelectedModules().contains(module))
              { // new selection
                myMirerio.setSelectedModule(module);
                module.setHighlight(true);
              }
              else
              { // drag
              }
            }
          }
        }
      }
      break;

      default:
        break;
    }
  }

  @Override
  public void mouseMoved(MouseEvent aEvent)
  {
    Point pos = aEvent.getPoint();

    switch (myMirerio.getState())
    {

      case Field:
      {
        Field field = myMirerio.getFieldAt(pos);
        // Clearing first keeps at most one field highlighted.
        myMirerio.clearFieldHighlights();
        if (field != null) field.setHighlight(true);
      }
        break;
      case Module:
      {
        Module module = myMirerio.getModuleAt(pos);
        // Shows the title of the module under the pointer, or clears the status bar.
        StatusBar.setText(module == null ? "" : module.getTitle());
      }
        break;
      default:
        break;
    }
  }

  @Override
  public void mouseDragged(MouseEvent aEvent)
  {
    Point pos = aEvent.getPoint();
    Field field = myMirerio.getFieldAt(pos);
    Module module = myMirerio.getModuleAt(pos);

    myHasDragged = true;

    switch (myMirerio.getState())
    {

      case Field:
      {
        if (module != null) break; // prevent removing underneath a module
        if (field == null) break;

        myMirerio.clearFieldHighlights();

        // left mouse button
        // -> do same as well from mousePressed()
        if (SwingUtilities.isLeftMouseButton(aEvent)) field.setExists(myFieldExists);

        field.getParent().getParent().repaint(0l);
      }
        break;

      case Module:
        // toggle selection
        if (aEvent.isControlDown())
        {
          // Resetting the flag keeps the release from being handled as the end of a drag.
          myHasDragged = false;
          break; // 1 module per ctrl + click
        }
        // add to selection, remember each action for sausage mode
        else if (aEvent.isShiftDown())
        {
          myHasDragged = false;
          if (module == null) break;

          if (myFieldExists)
            myMirerio.addSelectedModule(module);
          else
            myMirerio.removeSelectedModule(module);

          module.setHighlight(myFieldExists);
        }
        // drag
        else
        {
          // A transfer only starts when something is selected, and it exports from the whole
          // mirerio component.
          if (!myMirerio.getSelectedModules().isEmpty())
          {
            TransferHandler handler = myMirerio.getTransferHandler();
            handler.exportAsDrag(myMirerio, aEvent, handler.getSourceActions(myMirerio));
            ((ModuleTransferHandler) handler).myStartPoint = myGrabField;
          }

        }

      default:
        break;
    }
  }

  @Override
  public void mouseReleased(MouseEvent aEvent)
  {
    Point pos = aEvent.getPoint();

    switch (myMirerio.getState())
    {

      case Field:
      {
        myMirerio.clearFieldHighlights();
      }
        break;

      case Module:
        Module module = myMirerio.getModuleAt(pos);

        if (SwingUtilities.isLeftMouseButton(aEvent))
        {
          // drop
          if (myHasDragged)
          {

          }
          // add or remove
          else if (aEvent.isControlDown())
          {

          }
          else if (aEvent.isShiftDown())
          {
            // end of sausage, or simple continue
          }

        }
        // rotate
        else if (SwingUtilities.isRightMouseButton(aEvent))
        {
          // A right click on empty space shows no menu.
          if (module == null) break;

          JMenu menu = getRotationMenu(module);

          MouseClick.showPopup(aEvent, menu);
        }

        break;

      default:
        break;
    }

    // Reset after every release so the next press starts without a drag.
    myHasDragged = false;
  }

  @Override
  protected void rotateModule(Module aModule, Direction aDirection)
  {
    myMirerio.rotate(aModule, aDirection);
  }

}
