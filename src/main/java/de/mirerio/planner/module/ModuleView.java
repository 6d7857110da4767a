/*
 * Hosts the module component below a row of tool toggles and keeps those toggles in step with
 * StateObserver, which holds the current editing state and connector type. Button and checkbox
 * clicks write into StateObserver, and its changes come back through action, which then selects
 * only the matching button. The view also owns loading and saving: both go through ModuleFile and
 * then store a clone of the module, which ModuleMenu compares against to detect unsaved changes.
 */
package de.mirerio.planner.module;

import de.velrovia.common.basic.program.view.AbstractActiveView;
import de.velrovia.common.gui.ColorIcon;
import de.velrovia.common.gui.StatusBar;
import de.velrovia.common.gui.layout.RowLayout;
import de.velrovia.common.io.FileDialog;
import de.velrovia.common.util.FoeText;
import de.velrovia.common.util.Utils;
import de.mirerio.planner.MirerioPlanner;
import de.mirerio.planner.module.StateObserver.State;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;

/**
 * this view contains the module and provides the user interactions for the module view
 * 
 */
public class ModuleView extends AbstractActiveView
{
    protected MirerioPlanner myProgram;
    protected ModuleMenu myMenu;
    
    protected Module myModule;
    /**
     * Clone taken after construction, after each load and after each successful save; ModuleMenu
     * compares the live module with it via equals.
     */
    protected Module myLastModule;
    
    /**
     * Maps each toggle to the state it selects; action uses it to tell the toggles apart from
     * other sources.
     */
    protected Map<JToggleButton, State> myStateButtons;
    protected EnumMap<State, ColorIcon> myStateIcons;
    
    protected JCheckBox myRemovable;

    /**
     * @param program 
     * 
     */
    public ModuleView(final MirerioPlanner program)
    {
        myProgram = program;
        myMenu = new ModuleMenu(this, program);
        myStateButtons = new HashMap<>();
        myStateIcons = new EnumMap<>(State.class);

        // The module starts editable, so ModuleFile.load fills in the missing grid points when a
        // file is loaded.
        myModule = new Module();
        myModule.setEditable(true);
        myLastModule = myModule.clone();

        initView();
        
        // Registration lets StateObserver notify this view; action recognises such calls by their
        // StateObserver source.
        StateObserver.addChangeListener(this);
    }

    @Override
    public void activate(final boolean active)
    {
        super.activate(active);
        
        myMenu.activate(active);
    }
    
    /**
     * @param state
     */
    public void setState(final State state)
    {
        Iterator<Entry<JToggleButton, State>> iter = myStateButtons.entrySet().iterator();
        while(iter.hasNext())
        {
            final Entry<JToggleButton, State> entry = iter.next();
            // Every toggle is set, so at most one stays selected; State.Select has no button and
            // clears them all.
            entry.getKey().setSelected(state == entry.getValue());
        }
        myRemovable.setSelected(StateObserver.getConnectorType() == Connector.removable);
    }

    @Override
    public void action(final Object source)
    {
        // Observer changes only update the controls and return without writing back to the
        // observer.
        if(source instanceof StateObserver)
        {
            setState(StateObserver.getState());
            return;
        }
        
        if(source == myRemovable)
        {
            // The checkbox switches only between removable and fixed.
            StateObserver.setConnectorType(myRemovable.isSelected() ? Connector.removable : Connector.fixed);
        }
        else if(myStateButtons.containsKey(source))
        {
            // Deselecting the active toggle falls back to State.Select, so no tool stays active.
            if(((JToggleButton) source).isSelected())
                StateObserver.setState(myStateButtons.get(source));
            else
                StateObserver.setState(State.Select);
        }
    }

    /**
     * init view
     * <ul>
     * <li>{@link #myView}
     * <li>{@link #myModule}
     * </ul>
     */
    @Override
    protected void initView()
    {
        myView = new JPanel(new BorderLayout());
        myView.setBackground(Color.WHITE);

        myView.add(myModule, BorderLayout.CENTER);

        // views
        final JPanel section = new JPanel(new RowLayout(5));
        section.setBorder(new EmptyBorder(5, 5, 5, 5));
        myView.add(section, BorderLayout.NORTH);

        section.add(createToggleButton(FoeText.get("mb.BasePlate"), State.BasePlate)); //$NON-NLS-1$
        section.add(createToggleButton(FoeText.get("mb.Connector") + " 0", State.Zero)); //$NON-NLS-1$ //$NON-NLS-2$
        section.add(createToggleButton(FoeText.get("mb.Connector") + " 10", State.Ten)); //$NON-NLS-1$ //$NON-NLS-2$
        section.add(createToggleButton(FoeText.get("mb.Connector") + " 20", State.Twenty)); //$NON-NLS-1$ //$NON-NLS-2$

        myRemovable = new JCheckBox(new Action(FoeText.get("mb.Removable"))); //$NON-NLS-1$
        section.add(myRemovable);
    }

    /**
     * create a colored toggle button for the state
     * 
     * @param text text to display for button
     * @param state related state
     * @return toggle button that can control the state
     */
    protected JToggleButton createToggleButton(final String text, final State state)
    {
        final Level level = state.level;
        // The icon shows the fixed-connector colour of the state's level and is kept so updateView
        // can recolour it.
        final ColorIcon icon = new ColorIcon(16, 16, Field.getColor(level, Connector.fixed));
        final JToggleButton button = new JToggleButton(new Action(text, icon));
        myStateButtons.put(button, state);
        myStateIcons.put(state, icon);
        return button;
    }
    
    @Override
    public void updateView()
    {
        final Iterator<Entry<State, ColorIcon>> iter = myStateIcons.entrySet().iterator();
        while(iter.hasNext())
        {
            final Entry<State, ColorIcon> entry = iter.next();
            // Colours are read again on every update, so a changed level colour reaches the
            // buttons.
            entry.getValue().setColor(Field.getColor(entry.getKey().level, Connector.fixed));
        }

        myView.revalidate();
        myView.repaint(0);
    }
    
    /**
     * @return backgroundcolor
     */
    public Color getBackground()
    {
        return myView.getBackground();
    }

    /**
     * @return the module
     */
    public Module getModule()
    {
        return myModule;
    }
    
    /**
     * @return the module state of the last load or save
     */
    public Module getLastModule()
    {
        return myLastModule;
    }

    /**
     * @param file 
     * 
     */
    public void load(final File file)
    {
        // Missing files and directories are ignored silently.
        if(file == null || !file.isFile())
            return;
        
        new ModuleFile(myModule, getView()).load(file);
        // The snapshot is taken after loading, so the loaded state counts as unchanged.
        myLastModule = myModule.clone();
    }

    /**
     * {@link #saveAs(File)} with the file of the module as parameter
     * 
     * @return save was successful
     * 
     * @see #saveAs(File)
     */
    public boolean save()
    {
        // If the module's file is a regular file, this saves straight to it without a dialog; with
        // no file, saveAs picks a folder and asks.
        return saveAs(myModule.getFile());
    }
    
    /**
     * @param directory initial path ({@link File}) to show in the save dialog
     * @return save was successful
     */
    public boolean saveAs(final File directory)
    {
        File file = directory;
        
        // A null argument falls back to the module's folder, then a "modules" folder under the base
        // path, then the base path.
        if(file == null)
        {
            file = myModule.getFile();
            if(file != null && file.isFile())
                file = file.getParentFile();
            if(file == null)
            {
                file = new File(Utils.getBasePath());
                file = new File(file, "modules"); //$NON-NLS-1$
                if(!file.exists())
                    file = new File(Utils.getBasePath());
            }
        }

        // Only a folder leads to the save dialog, proposing the title plus ".ldr", so an untitled
        // module proposes module.ldr; any other path is saved to directly.
        if(file.isDirectory())
        {
            String title = myModule.getTitle();
            if(title == null || title.length() == 0)
                title = "module"; //$NON-NLS-1$
            
            file = FileDialog.save(new File(file, title + ".ldr"), new File(file, title + ".ldr"), new String[] { "ldr" }, getView()); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        if(file != null)
        {
            final boolean success = new ModuleFile(myModule, getView()).save(file);
            if(success)
            {
                StatusBar.setText(FoeText.get("gui.io.datasavesuccess")); //$NON-NLS-1$
                
                myProgram.setTitle(file);
                
                // Only a successful save updates the snapshot, so after a failed save the module
                // still counts as changed.
                myLastModule = myModule.clone();
            }
            else
                StatusBar.setText(FoeText.get("gui.io.datasavefailed")); //$NON-NLS-1$

            return success;
        }
        // Reached when the save dialog is cancelled.
        return false;
    }

    /**
     * @return the menu
     */
    public ModuleMenu getMenu()
    {
        return myMenu;
    }

    /**
     * @param newSize
     */
    public void resizeModule(final Dimension newSize)
    {
        myModule.resizeTo(newSize);
        // Revalidating lets the layout pick up the module's new size.
        getView().revalidate();
    }
}
