/*
 * Provides a small dialog for editing the author name that ModuleFile keeps. The dialog is opened
 * from its own menu item. initView builds that item and a panel holding one text field. update
 * copies the current author from ModuleFile into the field. setValues writes the field's value
 * back to ModuleFile.
 */
package de.mirerio.planner;

import de.velrovia.common.basic.data.view.DataTextField;
import de.velrovia.common.basic.program.view.AbstractActiveDialog;
import de.velrovia.common.basic.program.view.AbstractActiveView;
import de.velrovia.common.gui.layout.ColLayout;
import de.velrovia.common.util.FoeText;
import de.mirerio.planner.module.ModuleFile;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

public class BaseSettings extends AbstractActiveDialog
{
  protected Component myParent;
  protected JMenuItem myMenuItem;
  protected DataTextField myAuthor;
  
  public BaseSettings(Component parent)
  {
    myParent = parent;
    initView();
  }

  
  @Override
  protected String getTitle()
  {
    return FoeText.get("mb.general");
  }

  
  @Override
  protected void setValues()
  {
    ModuleFile.setAuthor((String)myAuthor.getDataValue());
  }

  
  @Override
  protected boolean update(Component source)
  {
    // Always reports success after reloading the field.
    myAuthor.setDataValue(ModuleFile.getAuthor());
    return true;
  }

  
  @Override
  protected void initView()
  {
    myMenuItem = new JMenuItem(new AbstractActiveView.Action(getTitle()));
    // The mnemonic is the first character of the translated title.
    myMenuItem.setMnemonic(myMenuItem.getText().charAt(0));
    myView = new JPanel(new ColLayout(10));
    myAuthor = new DataTextField(10);
    myView.add(createRow(FoeText.get("mb.Author"), new JComponent[]{myAuthor}));
  }
  
  
  @Override
  protected void action(Object source)
  {
    super.action(source);
    // The base handling runs first. Only this dialog's own menu item opens it, using the parent
    // component given to the constructor.
    if(source == myMenuItem)
      show(myParent);
  }

  
  public JMenuItem getMenuItem()
  {
    return myMenuItem;
  }
}
