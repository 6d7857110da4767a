package de.mirerio.planner.module;

import de.velrovia.common.gui.layout.ColLayout;
import de.velrovia.common.util.FoeText;
import de.velrovia.common.util.Utils;
import de.mirerio.planner.Direction;
import de.mirerio.planner.module.StateObserver.State;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/** {@link Input} is for adding input or edit functionality to a planable module field. <br>
 * Functionality includes adding/removing connectors, adding/removing base plates, deleting connectors from keyboard.
 */
public class Input extends MouseAdapter implements KeyListener {
  /**
   * Highlight, direction and state are captured on a left press. A left release acts only if all
   * three still match.
   */
  private boolean myHighlight;
  private Direction myDir;
  private State myState;
  /** Field to which input has to be enabled. */
  protected Field myField;

  /**
   * Creates an {@link Input} for the given field and adds needed listener.
   *
   * @param field Field to which input has to be enabled.
   */
  public Input(Field field) {
    // check if field is already editable
    if (hasInput(field))
      return;
    // Reached only for the first Input of a field, so listeners are never added twice.
    myField = field;

    myField.addMouseListener(this);
    myField.addMouseMotionListener(this);
    myField.addMouseWheelListener(this);
    myField.addKeyListener(this);
  }

  @Override
  public void mouseExited(MouseEvent e) {
    myField.setHighlight(false);
  }

  @Override
  public void mouseEntered(MouseEvent e) {
    // Focus is needed for keyTyped to receive the delete and escape keys.
    myField.requestFocusInWindow();
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    Point point = e.getPoint();
    Direction dir = myField.getDirection(point);

    // Only base plate fields light up by default. An empty field is highlighted only in the
    // BasePlate state, where the whole field is targeted with no direction. In the Select state
    // a side without connectors targets the whole plate, which the delete key then removes.
    boolean highlight = myField.isBasePlate();
    switch (StateObserver.getState()) {
      case Select: {
        if (myField.getConnectors(dir).isEmpty())
          dir = null;
        break;
      }
      case BasePlate: {
        // base plate => all connectors (no border)
        highlight = true;
        dir = null;
        break;
      }
    }

    // update highlights
    myField.setHighlight(highlight);
    myField.setHighlightDirection(dir);
  }

  @Override
  public void mousePressed(MouseEvent e) {
    super.mousePressed(e);

    // check for left mouse button only
    if (SwingUtilities.isLeftMouseButton(e)) {
      myHighlight = myField.isHighlight();
      myDir = myField.getHighlightDirection();
      myState = StateObserver.getState();
    } else { // reset attributes
      // Other buttons reset the snapshot to an unhighlighted Select state.
      myHighlight = false;
      myDir = null;
      myState = State.Select;
    }
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    if (SwingUtilities.isLeftMouseButton(e)) { // left mouse button
      // Dragging to another connector or switching state between press and release cancels the
      // click.
      if (myField.isHighlight() ^ myHighlight)
        return;
      if (myDir != myField.getHighlightDirection())
        return;
      State curState = StateObserver.getState();
      if (myState != curState)
        return;

      if (myField.isHighlight()) { // is highlighted
        Connector connector = StateObserver.getConnectorType();
        switch (curState) {
          case BasePlate: {
            boolean bp = myField.isBasePlate();

            // Removing a plate that carries connectors asks first, because setBasePlate(false)
            // drops all of them.
            if (bp && myField.isConnector()) {
              if (Utils.ask(myField, FoeText.get("gui.edit.deletereally"), FoeText.get("gui.edit.deleteelement")))
                myField.setBasePlate(!bp);
            } else {
              myField.setBasePlate(!bp);
            }
            break;
          }
          case Zero:
          case Ten:
          case Twenty: {
            // there's already a connector at this place
            if (myField.getConnector(myField.getHighlightDirection(), curState.level) == connector) {
              myField.setConnector(myField.getHighlightDirection(), curState.level, Connector.none);
            } // add one
            else {
              myField.setConnector(myField.getHighlightDirection(), curState.level, connector);
            }
            break;
          }
        }
      }
    } else if (SwingUtilities.isRightMouseButton(e)) { // reset to select state
      StateObserver.setState(State.Select);
    }
  }

  @Override
  public void keyPressed(KeyEvent e) {
  }

  @Override
  public void keyReleased(KeyEvent e) {

  }

  @Override
  public void keyTyped(KeyEvent e) {
    // The typed character is compared with the DEL and ESC key codes, which equal those
    // characters' values.
    if (e == null)
      return;

    // delete key
    if (e.getKeyChar() == KeyEvent.VK_DELETE) {

      // check if we are highlighted
      if (myField.isHighlight()) {

        Direction dir = myField.getHighlightDirection();
        State state = StateObserver.getState();

        if (state == State.Select) {
          if (dir == null)
            myField.setBasePlate(false);
          else {
            // With connectors on several levels the user picks which to delete in a dialog; with
            // one, it is removed directly.
            List<Level> levels = myField.getConnectors(dir);

            if (levels.size() > 1) {
              new ShowDelete(levels);
            } else
              myField.setConnector(dir, levels.get(0), Connector.none);
          }
        } else {
          switch (state) {
            case BasePlate: {
              if (dir == null)
                myField.setBasePlate(false);
              break;
            }
            case Twenty:
            case Ten:
            case Zero: {
              myField.setConnector(dir, state.level, Connector.none);
              break;
            }
          }
        }
      }
    } else if (e.getKeyChar() == KeyEvent.VK_ESCAPE) { // escape
      StateObserver.setState(State.Select);
    }
  }

  /**
   * Indicates if given field is editable, i.e. an {@link Input} is installed as {@link MouseListener}.
   *
   * @param field Field to be checked.
   * @return Returns true if field is editable.
   */
  protected boolean hasInput(Field field) {
    MouseListener[] listener = field.getMouseListeners();
    if (listener == null || listener.length == 0)
      return false;
    for (MouseListener l : listener) {
      if (l instanceof Input) {
        return true;
      }
    }
    return false;
  }

  /**
   * {@link ShowDelete} provides a delete dialog for module field with enabled input.
   */
  protected class ShowDelete {
    Map<JCheckBox, Level> myMap = new HashMap<>(5);

    /**
     * Creates a {@link Input.ShowDelete} for the given connectors.
     *
     * @param connectors Connectors that can be deleted.
     */
    public ShowDelete(List<Level> connectors) {
      JPanel panel = new JPanel(new ColLayout(5));

      // The base plate box carries a null level. On confirm, setConnector turns that into removing
      // the plate with all connectors.
      panel.add(createBox(FoeText.get("mb.BasePlate"), null));
      for (Level level : connectors) {
        // Labels show the ordinal times ten: 0, 10, 20.
        panel.add(createBox(FoeText.get("mb.Connector") + " " + level.ordinal() * 10, level));
      }

      if (JOptionPane.showConfirmDialog(myField, panel, FoeText.get("gui.edit.delete"), JOptionPane.YES_NO_OPTION,
          JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
        // remove all selected connectors
        for (Map.Entry<JCheckBox, Level> entry : myMap.entrySet()) {
          if (entry.getKey().isSelected()) {
            // Removal uses the highlight direction at confirm time.
            myField.setConnector(myField.getHighlightDirection(), entry.getValue(), Connector.none);
          }
        }
      }
    }

    /**
     * Creates a checkbox with given text and level.
     *
     * @param text Text of the checkbox.
     * @param level Level of the checkbox.
     * @return Returns the new checkbox.
     */
    protected JCheckBox createBox(String text, Level level) {
      JCheckBox box = new JCheckBox(text);
      myMap.put(box, level);
      return box;
    }

  }

}
