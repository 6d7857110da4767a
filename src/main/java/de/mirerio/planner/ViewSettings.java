package de.mirerio.planner;

import de.velrovia.common.basic.data.view.DataColorView;
import de.velrovia.common.basic.program.view.AbstractActiveDialog;
import de.velrovia.common.basic.program.view.AbstractActiveView;
import de.velrovia.common.gui.layout.ColLayout;
import de.velrovia.common.util.FoeText;
import de.mirerio.planner.base.MirerioView;
import de.mirerio.planner.module.Field;
import de.mirerio.planner.module.Level;
import de.mirerio.planner.module.ModuleView;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
* Dialog to configure view stuff on drawing panel.
*/
public class ViewSettings extends AbstractActiveDialog {

  protected ModuleView myModuleView;
  protected MirerioView myMirerioView;
  protected JMenuItem myMenuItem;

  protected DataColorView myBaseplateColor;  
  protected DataColorView[] myLevelColors;  
  protected DataColorView myMirerioFieldColor;  
  
  /**
   * Constructs the ViewSettings and initalize the view.
   * 
   * @param   parentModule    Parent module view.
   * @param   parentMirerio  Parent mirerio view.
   */
  public ViewSettings(ModuleView parentModule, MirerioView parentMirerio) {
    super();
    myModuleView = parentModule;
    myMirerioView = parentMirerio;
    initView();
  }
  
  /**
   * Initializes the view.
   */
  @Override
  protected void initView() {
    myMenuItem = new JMenuItem(new AbstractActiveView.Action(getTitle()));
    // The mnemonic is the first character of the localized title, so an empty title would throw
    // here.
    myMenuItem.setMnemonic(myMenuItem.getText().charAt(0));
    myView = new JPanel(new ColLayout(10));
    JPanel inner = new JPanel(new ColLayout(10));
    inner.setBorder(new CompoundBorder(new TitledBorder(FoeText.get("gui.color")), new EmptyBorder(5, 5, 5, 5)));
    // The color panel takes the background of the module view.
    inner.setBackground(myModuleView.getBackground());
    inner.setOpaque(true);
    myView.add(inner);
    
    myBaseplateColor = new DataColorView();
    inner.add(createRow(FoeText.get("mb.basePlate"), new JComponent[]{myBaseplateColor}));
    // The array is indexed by Level ordinal, and setValues and update depend on that order
    // matching Level.values().
    myLevelColors = new DataColorView[Level.values().length];
    for(Level l : Level.values()) {
      // The label shows the ordinal times ten, so ordinal 2 reads as connector 20.
      String text = FoeText.get("mb.connector")+" "+l.ordinal()*10;
      myLevelColors[l.ordinal()] = new DataColorView();
      inner.add(createRow(text, new JComponent[]{myLevelColors[l.ordinal()]}));
    }
    
    myMirerioFieldColor = new DataColorView();
    inner.add(createRow(FoeText.get("mb.Mirerio"), new JComponent[]{myMirerioFieldColor}));
  }

  
  /**
   * Gets the menu item to activate this view.
   * 
   * @return  Menu item.
   */
  public JMenuItem getMenuItem() {
    return myMenuItem;
  }

  /**
   * Stores all values to objects.
   */
  @Override
  protected void setValues() {
    Field.setMyBasePlateColor(myBaseplateColor.getDataValue());
    // The colors are copied in ordinal order into a new array before being handed to the module
    // Field.
    Color[] levels = new Color[myLevelColors.length];
    for (int i=0; i<myLevelColors.length; i++) {
      levels[i] = myLevelColors[i].getDataValue();
    }
    Field.setMyLevelColors(levels);
    
    // The mirerio field color belongs to the base package Field, not to the module Field imported
    // above.
    de.mirerio.planner.base.Field.setColor(myMirerioFieldColor.getDataValue());
  }

  /**
   * Activates the view for the menu item. Also processes all actions from the 
   * view.
   *
   * @param   source          Source of action event.
   */
  @Override
  protected void action(Object source) {
    super.action(source);
    // The parent handles its own actions first; the menu item then shows the dialog over the
    // module view.
    if(source==myMenuItem) {
      show(myModuleView.getView());
    }
  }
  
  /**
   * Gets the title of the dialog.
   * 
   * @return  Title.
   */
  @Override
  protected String getTitle() {
    return FoeText.get("mb.display");
  }

  /**
   * Update the view data.
   *
   * @param   component       Component that is updated.
   * @return  True if view up-to-date.
   */
  @Override
  protected boolean update(Component component) {
    myBaseplateColor.setDataValue(Field.getMyBasePlateColor());
    Color[] levels = Field.getMyLevelColors();
    // The loop runs to the dialog's array length, so Field.getMyLevelColors must return at least
    // that many entries.
    for (int i=0; i<myLevelColors.length; i++) {
      myLevelColors[i].setDataValue(levels[i]);
    }
    myMirerioFieldColor.setDataValue(de.mirerio.planner.base.Field.getColor());
    return true;
  }
  
  /**
   * Post processes the view after closed. Updates the view if modified.
   */
  @Override
  protected void postProcess() {
    // Only a successful close redraws the module view with the new colors.
    if(isSuccess()) {
      myModuleView.updateView();
    }
  }
}
