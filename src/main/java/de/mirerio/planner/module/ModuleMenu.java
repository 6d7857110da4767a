/*
 * Menu actions for the module view, all working on the single Module held by ModuleView. Load and
 * new first compare the module with the view's copy from the last load or save. If they differ,
 * the user is asked to save, discard or cancel, and a failed save aborts the action. Loading picks
 * a start folder and hands the chosen file to ModuleView.load. New opens a dialog that rebuilds
 * the same module in place, while print, snapshot and resize pass the module or its size to shared
 * helpers.
 */
package de.mirerio.planner.module;

import de.velrovia.common.basic.program.Program;
import de.velrovia.common.basic.program.view.AbstractActiveDialog;
import de.velrovia.common.gui.FoePrinter;
import de.velrovia.common.gui.Snapshot;
import de.velrovia.common.gui.layout.ColLayout;
import de.velrovia.common.io.FileDialog;
import de.velrovia.common.util.FoeText;
import de.velrovia.common.util.Utils;
import de.mirerio.planner.GridCreator;
import de.mirerio.planner.MirerioPlanner;
import de.mirerio.planner.PlannerMenu;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.print.PageFormat;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * menu for the module view
 * 
 */
public class ModuleMenu extends PlannerMenu
{
    protected ModuleView myModuleView;
    
    /**
     * @param moduleView
     * @param program 
     */
    public ModuleMenu(final ModuleView moduleView, final Program program)
    {
        super(program);
        
        myModuleView = moduleView;
    }

    @Override
    protected void load()
    {
        final Module module = myModuleView.getModule();
        // Unsaved changes are detected by equals against the clone ModuleView takes after each
        // load and successful save.
        if(!myModuleView.getLastModule().equals(module))
        {
            // Yes saves first and stops if saving fails, No goes on without saving, and Cancel or
            // any other answer aborts.
            switch(Utils.askCancel(myModuleView.getView(), FoeText.get("gui.io.savechanges"), FoeText.get("gui.io.savechanges")))
            {
                case JOptionPane.YES_OPTION:
                    if(!myModuleView.save())
                        return;
                    break;
                case JOptionPane.NO_OPTION:
                    break;
                case JOptionPane.CANCEL_OPTION:
                default:
                    return;
            }
        }
        
        // Start location: the module's own file, else the path stored under "/lastFile/module" in
        // the config, else a "modules" folder under the base path if it exists, else the base path
        // itself.
        File file = module.getFile();
        if(file == null)
        {
            final String basePath = (String) ((MirerioPlanner) myProgram).getConfig().get("/lastFile/module"); //$NON-NLS-1$
            if(basePath == null)
            {
                file = new File(Utils.getBasePath(getClass()));
                file = new File(file, "modules"); //$NON-NLS-1$
                if(!file.exists())
                    file = new File(Utils.getBasePath(getClass()));
            }
            else
            {
                file = new File(basePath);
            }
        }
        // A null result means the dialog was cancelled, and nothing changes.
        file = FileDialog.load(file, file, new String[] { "ldr" }, myModuleView.getView()); //$NON-NLS-1$
        if(file != null)
        {
            myModuleView.load(file);
            ((MirerioPlanner) myProgram).setTitle(file);
        }
    }

    @Override
    protected void save()
    {
        myModuleView.save();
    }

    @Override
    public void saveAs()
    {
        // Null lets the view work out a start folder from the module's file or the base path.
        myModuleView.saveAs(null);
    }

    @Override
    public void newData()
    {
        final Module module = myModuleView.getModule();
        if(!myModuleView.getLastModule().equals(module))
        {
            switch(Utils.askCancel(myModuleView.getView(), FoeText.get("gui.io.savechanges"), FoeText.get("gui.io.savechanges")))
            {
                case JOptionPane.YES_OPTION:
                    if(!myModuleView.save())
                        return;
                    break;
                case JOptionPane.NO_OPTION:
                    break;
                case JOptionPane.CANCEL_OPTION:
                default:
                    return;
            }
        }

        // The dialog edits the existing module instead of creating a new one, so the view keeps
        // showing the same component.
        final NewModuleDialog newModuleDialog = new NewModuleDialog(module, (MirerioPlanner) myProgram);
        newModuleDialog.show(myProgram.getView());
    }

    @Override
    protected void printPreview()
    {
        final Module module = myModuleView.getModule();
        final Dimension dim = module.getFieldSize();
        // Landscape is chosen when the field grid is wider than tall; a 10 by 6 grid prints
        // landscape, 6 by 6 portrait.
        FoePrinter.preview(module, dim.width > dim.height ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT, true);
    }

    @Override
    protected void print()
    {
        final Module module = myModuleView.getModule();
        final Dimension dim = module.getFieldSize();
        FoePrinter.print(module, dim.width > dim.height ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT, true);
    }

    @Override
    protected void screenShot()
    {
        Snapshot.save(myModuleView.getModule(), myModuleView.getModule().getFile());
    }

    @Override
    protected void screenShotPreview()
    {
        Snapshot.preview(myModuleView.getModule(), myModuleView.getModule().getFile());
    }

    @Override
    protected void resize()
    {
        final Dimension dim = myModuleView.getModule().getFieldSize();
        final GridCreator creator = new GridCreator(dim, new Dimension(26, 26));
        // The module is resized only when the dialog is confirmed with OK.
        final int result = JOptionPane.showConfirmDialog(myModuleView.getView(), creator.getView(), FoeText.get("mb.resize"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE); //$NON-NLS-1$
        if(result == JOptionPane.OK_OPTION)
            myModuleView.resizeModule(creator.getGridSize());
    }
    
    /**
     * helper class for a new module
     * 
     */
    protected class NewModuleDialog extends AbstractActiveDialog
    {
        protected Module myModule;
        
        protected JTextField myTitle;
        protected JTextField myAuthor;
        protected GridCreator myGridCreator;
        protected MirerioPlanner myPlanner;

        /**
         * @param module
         * @param planner 
         */
        public NewModuleDialog(final Module module, final MirerioPlanner planner)
        {
            myModule = module;
            myPlanner = planner;
            initView();
        }

        @Override
        protected String getTitle()
        {
            return FoeText.get("mb.newModule");
        }

        @Override
        protected void setValues()
        {
            // The grid is rebuilt before title and author are set; clearing the additional lines
            // keeps lines from a previously loaded file out of the new module.
            myModule.createGrid(myGridCreator.getGridSize());
            myModule.setTitle(myTitle.getText());
            myModule.setAuthor(myAuthor.getText());
            myModule.setAdditionalLines(null);
            myPlanner.setTitle(myTitle.getText());
        }

        @Override
        protected boolean update(final Component source)
        {
            // every input is accepted
            return true;
        }

        @Override
        protected void initView()
        {
            myTitle = new JTextField(myModule.getTitle(), 20);
            String author = myModule.getAuthor();
            // The author field defaults to the shared author that ModuleFile uses when saving.
            if(author == null || author.length() == 0)
                author = ModuleFile.getAuthor();
            myAuthor = new JTextField(author, 20);
            // The size picker starts at the current module size.
            myGridCreator = new GridCreator(myModule.getFieldSize(), new Dimension(26, 26));
            
            myView = new JPanel(new ColLayout(10));
            myView.add(createRow(5, FoeText.get("foe.Name"), myTitle)); //$NON-NLS-1$
            myView.add(createRow(5, FoeText.get("mb.Author"), myAuthor)); //$NON-NLS-1$
            myView.add(createRow(5, FoeText.get("mb.size"), myGridCreator.getView())); //$NON-NLS-1$
        }
    }
}
