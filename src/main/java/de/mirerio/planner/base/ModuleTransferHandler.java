/*
 * Moves modules by drag and drop between the module list and the mirerio, and accepts dropped
 * files. createTransferable records the selected modules in myModules and the source component.
 * canImport runs during the drag, turns the drop point into a field position, keeps the start
 * point and lets Mirerio.highlightForModules decide whether the drop fits. importData then picks a
 * move by the source and target pair. Dropped files open a mirerio or load modules into the list.
 * The fields hold the state of one drag across these calls, which must come in that order.
 */
package de.mirerio.planner.base;

import de.velrovia.common.util.model.LinkedListModel;
import de.mirerio.planner.module.Module;
import de.mirerio.planner.module.ModuleFile;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

public class ModuleTransferHandler extends TransferHandler
{
    /**
     * Uses the JVM-local object MIME type, so the module data is exchanged only within this Java
     * VM.
     */
    public static final DataFlavor MODULE = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType, "Module");

    protected MirerioView myMirerioView;
    /**
     * Shared by createTransferable, canImport and importData; the transferable holds this same
     * list object.
     */
    protected List<Module> myModules = new LinkedList<>();
    protected Component mySource;
    protected Component myTarget;
    /**
     * Start and target grid positions of the current drag; a null start means modules are placed
     * at the target without an offset.
     */
    protected Point myStartPoint = null;
    protected Point myTargetPoint = null;


    public ModuleTransferHandler(MirerioView theMirerioView)
    {
        myMirerioView = theMirerioView;
    }


    @Override
    public boolean canImport(TransferSupport theTS)
    {
        if (null == theTS) { return false; }
        if (isFileList(theTS)) { return true; }

        if (!isSupportedDataFlavor(theTS.getDataFlavors())) { return false; }

        Component aComponent = theTS.getComponent();
        if (!isMirerio(aComponent))
        {
            if (isList(aComponent)) { return true; }
            return false;
        }

        Mirerio aMirerio = myMirerioView.getMirerio();

        // canImport runs on every drag move. The start point is the field where a drag on the
        // mirerio was grabbed, else the first position over a field, and is kept until the drop,
        // so the modules are offset by target minus start.
        myTargetPoint = theTS.getDropLocation().getDropPoint();
        if (aComponent instanceof Module)
        {
            // A drop point over a module is in that module's coordinates, so the module converts
            // it to a field position.
            myTargetPoint = ((Module) aComponent).getFieldPosition(myTargetPoint);
        }
        else
        { // no module under the mouse pointer
            myTargetPoint = aMirerio.getFieldPosition(myTargetPoint);
        }
        if (null == myTargetPoint) { return false; }
        if (null == myStartPoint)
        { // remember start point on first drag over
            myStartPoint = myTargetPoint;
        }

        if (isList(mySource))
        { // modules are in list, no offset is needed
            myStartPoint = null;
        }

        return aMirerio.highlightForModules(myStartPoint, myTargetPoint, myModules);
    }


    /**
     * Build transferable for selected modules.
     */
    @Override
    protected Transferable createTransferable(JComponent theComponent)
    {
        myModules.clear();
        myStartPoint = null;

        if (isList(theComponent))
        { // transfer selected modules from list
            if (((JList<?>) theComponent).getModel() instanceof LinkedListModel)
            {
                myModules.addAll(myMirerioView.getModuleList().getSelectedModules());
            }
        }
        else if (theComponent instanceof Mirerio)
        { // transfer selected modules from mirerio
            // The selection is copied, because removing modules from the mirerio also removes
            // them from its selection list, which would change that list during iteration.
            myModules.addAll(myMirerioView.getMirerio().getSelectedModules());
        }
        if (myModules.isEmpty()) { return null; }

        mySource = theComponent;

        // The transferable shares this list rather than a copy. Clearing myModules in
        // transferFromListToMirerio empties the transferable's data too.
        return new ModuleTransferable(myModules);
    }


    @Override
    public int getSourceActions(JComponent c)
    {
        // Only moves are offered, never copies.
        return MOVE;
    }


    @Override
    public boolean importData(TransferSupport theTS)
    {
        List<File> aFiles = getFiles(theTS);
        if (aFiles != null) { return importFiles(theTS, aFiles); }

        if (null == theTS) { return false; }
        if (!isSupportedDataFlavor(theTS.getDataFlavors())) { return false; }
        if (myModules.isEmpty()) { return false; }

        myTarget = theTS.getComponent();

        boolean ok = false;
        if (isList(myTarget))
        {
            if (isMirerio(mySource))
            { // from mirerio to list
                ok = transferFromMirerioToList();
            }
        }
        else if (isMirerio(myTarget))
        {
            if (isMirerio(mySource))
            { // move inside mirerio
                ok = move();
            }
            else if (isList(mySource))
            { // from list to mirerio
                ok = transferFromListToMirerio();
            }
        }

        if (ok)
        {
            mySource = null;
            myTarget = null;
            myStartPoint = null;
        }

        return ok;
    }


    /**
     * A mirerio target loads only the first file. A list target replaces myModules with the
     * modules that loaded, skips files that fail, and returns true even if none loaded.
     */
    protected boolean importFiles(TransferSupport theTS, List<File> theFiles)
    {
        if (theFiles.isEmpty()) { return false; }

        myTarget = theTS.getComponent();
        if (isMirerio(myTarget))
        { // open mirerio file
            myMirerioView.load(theFiles.get(0));
            return true;
        }
        if (isList(myTarget))
        { // load and insert modules
            myModules = new ArrayList<>(theFiles.size());
            Module aModule = null;
            for (File aFile : theFiles)
            {
                aModule = new Module();
                if (new ModuleFile(aModule, myMirerioView.getView()).load(aFile))
                {
                    myModules.add(aModule);
                }
            }
            myMirerioView.getModuleList().insertModules(myModules);
            return true;
        }

        return false;
    }


    /**
     * Moves only the first module, and insertModule places it at the field under the mouse.
     */
    protected boolean transferFromListToMirerio()
    {
        myMirerioView.getModuleList().removeModule(myModules.get(0));
        myMirerioView.getMirerio().insertModule(myModules.get(0));
        myModules.clear();

        return true;
    }


    /**
     * Uses the start and target points left by the last canImport call.
     */
    protected boolean move()
    {
        myMirerioView.getMirerio().moveModules(myStartPoint, myTargetPoint, myModules);
        return true;
    }


    protected boolean transferFromMirerioToList()
    {
        myMirerioView.getMirerio().removeModules(myModules);
        myMirerioView.getModuleList().insertModules(myModules);

        return true;
    }


    protected boolean isMirerio(Component theComponent)
    {
        // Modules count as part of the mirerio, since drops can land on them.
        return theComponent instanceof Mirerio || theComponent instanceof Module;
    }


    protected boolean isList(Component theComponent)
    {
        return theComponent instanceof JList<?>;
    }


    public boolean isFileList(TransferSupport theTS)
    {
        if (null == theTS) { return false; }

        for (DataFlavor aFlavor : theTS.getDataFlavors())
        {
            if (DataFlavor.javaFileListFlavor.equals(aFlavor)) { return true; }
        }

        return false;
    }


    /**
     * Returns null when the drop is not a file list or when reading the data throws; entries that
     * are not File objects are dropped.
     */
    public List<File> getFiles(TransferSupport theTS)
    {
        try
        {
            if (!isFileList(theTS)) { return null; }

            // Get the Transferable Object
            Transferable aTransferable = theTS.getTransferable();

            // Get the File List
            @SuppressWarnings("unchecked")
            List<Object> aFileList = (List<Object>) aTransferable.getTransferData(DataFlavor.javaFileListFlavor);
            List<File> aList = new ArrayList<File>(aFileList.size());
            for (Object aO : aFileList)
            {
                if (aO instanceof File)
                {
                    aList.add((File) aO);
                }
            }

            return aList;
        }
        catch (Exception theException)
        {
            return null;
        }
    }


    /**
     * True as soon as any given flavor is the module flavor or the file list flavor.
     */
    public boolean isSupportedDataFlavor(DataFlavor... theFlavors)
    {
        for (DataFlavor aFlavor : theFlavors)
        {
            if (MODULE.equals(aFlavor)) { return true; }
            if (DataFlavor.javaFileListFlavor.equals(aFlavor)) { return true; }
        }

        return false;
    }


    /**
     * Wraps the given list without copying it. getTransferData ignores the requested flavor and
     * always returns that list.
     */
    public static class ModuleTransferable implements Transferable
    {
        protected List<Module> myModules;


        public ModuleTransferable(List<Module> theModules)
        {
            myModules = theModules;
        }


        /**
         *
         * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
         */
        @Override
        public List<Module> getTransferData(DataFlavor theFlavor)
        {
            return myModules;
        }


        /**
         * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
         */
        @Override
        public DataFlavor[] getTransferDataFlavors()
        {
            return new DataFlavor[] { MODULE };
        }


        /**
         * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
         */
        @Override
        public boolean isDataFlavorSupported(DataFlavor theFlavor)
        {
            return MODULE.equals(theFlavor);
        }
    }
}
