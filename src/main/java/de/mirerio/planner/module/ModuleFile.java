/*
 * Reads and writes a module as a plain-text line file whose part lines place a base-plate part and
 * a connector part on a 48-unit grid. save writes two header comment lines. It then writes one
 * plate line per base-plate field, followed by one line for each of that field's connectors that
 * is not none. Last come any unrecognised lines kept from loading. load parses each line through
 * the inner Line class, rebuilds fields keyed by grid point, and puts the header and leftover
 * lines back on the module. Connector kind is encoded as a colour from LEVEL_COLORS, level as the
 * y coordinate and direction as a rotation matrix, so writeLevel and Line.checkConnector must stay
 * in step. The File and zip variants all funnel into the stream-based save and load.
 */
package de.mirerio.planner.module;

import de.velrovia.common.util.FoeErrorHandler;
import de.velrovia.common.util.FoeText;
import de.mirerio.planner.Direction;
import de.mirerio.planner.PointComparator;

import java.awt.Component;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;

/**
 * helper class to save/load a Mirerio module into a module file
 * 
 */
public class ModuleFile
{
    /**
     * Folder prefix for entries inside a zip: copyBaseFiles writes the part files under it, and
     * the zip load strips it from the entry name to place the module file beside the zip.
     */
    public static final String MODULE = "module/";

    /**
     * author name used in files
     */
    protected static String author;

    /**
     * @return the author
     */
    public static String getAuthor()
    {
        return author;
    }
    
    /**
     * @param author the author to set
     */
    public static void setAuthor(final String author)
    {
        // Shared by every ModuleFile; save uses it as the fallback author and prompts for it while
        // it is empty.
        ModuleFile.author = author;
    }
    
    /**
     * Splits on a single whitespace character, so two spaces in a row yield an empty token and the
     * line no longer has exactly 15 tokens in parse.
     */
    protected static final Pattern SPLIT = Pattern.compile("\\s"); //$NON-NLS-1$
    
    /**
     * filename for the additional base data file
     */
    protected static final String box_dat = "box.dat"; //$NON-NLS-1$
    /**
     * filename for the base plate parts
     */
    protected static final String mb_bp = "mb_bp.ldr"; //$NON-NLS-1$
    /**
     * filename for the connector parts
     */
    protected static final String mb_con = "mb_con.ldr"; //$NON-NLS-1$

    /**
     * color to reconstruct file structure, indexed by level and connector
     */
    protected static final int[][] LEVEL_COLORS =
    {
       {  0,  9, 41 },
       {  0, 12, 44 },
       {  0, 10, 42 }
    };
    
    /**
     * Module being saved or filled in; save and load both return false at once when it is null.
     */
    protected Module myModule;
    
    /**
     * Parent component for the author prompt in save.
     */
    protected Component myParentView;
    
    /**
     * @param module
     * @param parent 
     */
    public ModuleFile(final Module module, final Component parent)
    {
        myModule = module;
        myParentView = parent;
    }
    
    /**
     * save internal module into given file 
     * 
     * @param file
     * @return save was successful
     */
    public boolean save(final File file)
    {
        try(final FileOutputStream out = new FileOutputStream(file))
        {
            // The file is passed on so save can fall back to its name for the title, record it on
            // the module, close the writer and copy the part files beside it.
            return save(out, file);
        }
        catch(final IOException exc)
        {
            FoeErrorHandler.showError(exc, false);
            return false;
        }
    }
    
    /**
     * save internal module into the given ZipOutputStream
     * 
     * @param zout
     * @param entry
     * @return save was successful
     */
    public boolean save(final ZipOutputStream zout, final ZipEntry entry)
    {
        try
        {
            // The entry must be opened before writing; passing a null file keeps the writer from
            // closing the zip stream, so further entries can follow, and skips copying part files
            // to disk.
            zout.putNextEntry(entry);
            return save(zout, (File) null);
        }
        catch(final IOException exc)
        {
            FoeErrorHandler.showError(exc, false);
            return false;
        }
    }
    
    /**
     * save internal module into given OutputStream
     * 
     * @param out
     * @param file File of this module to wirte base parts to 
     * @return save was successful
     */
    public boolean save(final OutputStream out, final File file)
    {
        if(myModule == null)
            return false;
        if(out == null)
            return false;
        
        // The prompt runs whenever the shared author is empty, even if the module has its own
        // author; cancelling it leaves the shared author null.
        if(getAuthor() == null || getAuthor().length() == 0)
            setAuthor(JOptionPane.showInputDialog(myParentView, FoeText.get("mb.author"))); //$NON-NLS-1$
        
        try
        {
            final PrintWriter pw = new PrintWriter(out);

            // Title falls back to the file name, then to "module", and a trailing ".ldr" is
            // dropped, so saving an untitled module as castle.ldr writes the header "0 castle".
            String title = myModule.getTitle();
            if((title == null || title.length() == 0) && file != null)
                title = file.getName();
            if(title == null || title.length() == 0)
                title = "module"; //$NON-NLS-1$
            if(title.endsWith(".ldr")) //$NON-NLS-1$
                title = title.substring(0, title.lastIndexOf('.'));
            // First header line; load reads back the text after "0 " as the title.
            pw.println("0 " + title); //$NON-NLS-1$
            
            String author = myModule.getAuthor();
            if(author == null || author.length() == 0)
            {
                // A cancelled author prompt leaves the author empty.
                author = getAuthor() == null ? "" : getAuthor();
                myModule.setAuthor(author);
            }
            // Second header line; load takes everything after the first space of "Author: ..." as
            // the author.
            pw.println("0 Author: " + author); //$NON-NLS-1$
            
            if(file != null)
                myModule.setFile(file);
            
            // Only fields whose isBasePlate is true are written, together with their connectors;
            // other fields produce no line at all.
            final Iterator<Field> iter = myModule.getFields().iterator();
            while(iter.hasNext())
            {
                final Field field = iter.next();
                final Point point = field.getPosition();
                if(!field.isBasePlate())
                    continue;
                
                writeBasePlate(pw, point);
                
                // Connector lines follow their plate in the enum order of Direction, then Level.
                for(final Direction dir : Direction.values())
                {
                    for(final Level level : Level.values())
                    {
                        final Connector con = field.getConnector(dir, level);
                        writeLevel(pw, point, dir, level, con);
                    }
                }
            }
            
            // Lines load could not recognise are appended after all part lines, so their original
            // position among the part lines is not kept.
            final List<String> additionalLines = myModule.getAdditionalLines();
            if(additionalLines != null)
            {
                final Iterator<String> iter2 = additionalLines.iterator();
                while(iter2.hasNext())
                    pw.println(iter2.next());
            }
            
            // The writer is closed only for a real file; closing it would also close a zip stream
            // and end the archive.
            pw.flush();
            if(file != null)
                pw.close();

            // The plate and connector parts are referenced by file name and must sit beside the
            // module file; missing ones are copied from the classpath, existing ones are left as
            // they are.
            if(file != null)
            {
                final File dir = file.getParentFile();
                final File[] files = new File[]
                {
                    new File(dir, mb_bp),
                    new File(dir, mb_con),
                    new File(dir, box_dat),
                };
                for(final File part : files)
                {
                    if(!part.exists())
                        copy(part);
                }
            }

            return true;
        }
        catch(final Exception exc)
        {
            // Any failure, including one while copying part files, is shown to the user and
            // reported as false.
            FoeErrorHandler.showError(exc, false);
            return false;
        }
    }

    /**
     * Colour comes from LEVEL_COLORS by level row and connector column, x and z are the grid point
     * scaled by 48 with y negated, and the level's z value is the height; a connector of ordinal 2
     * on level ordinal 1 at point (2, 3) gets colour 44 and coordinates 96, level.z, -144.
     */
    private void writeLevel(final PrintWriter pw, final Point point, final Direction dir, final Level level, final Connector con)
    {
        // Empty slots produce no line, so load leaves them at the field's default.
        if(con == Connector.none)
            return;
        
        pw.print("1 "); //$NON-NLS-1$
        pw.print(LEVEL_COLORS[level.ordinal()][con.ordinal()]);
        pw.print(" "); //$NON-NLS-1$
        pw.print(point.x * 48);
        pw.print(" "); //$NON-NLS-1$
        pw.print(level.z);
        pw.print(" "); //$NON-NLS-1$
        pw.print(-point.y * 48);
        
        // These four matrices are the only ones Line.checkConnector accepts; changing one here
        // without the other makes saved connectors load back as unrecognised lines.
        switch(dir)
        {
            case North:
                pw.print(" 1 0 0 0 1 0 0 0 -1 ");
                break;
            case South:
                pw.print(" 1 0 0 0 1 0 0 0 1 ");
                break;
            case East:
                pw.print(" 0 0 -1 0 1 0 -1 0 0 ");
                break;
            case West:
                pw.print(" 0 0 1 0 1 0 -1 0 0 ");
                break;
        }
        
        pw.println(mb_con);
    }

    /**
     * Writes a plate line with colour 7, height 0 and the identity matrix, the only matrix
     * Line.checkBasePlate accepts; like connector lines, its height must equal some Level's z for
     * checkPos to accept it.
     */
    private void writeBasePlate(final PrintWriter pw, final Point point) throws Exception
    {
        pw.print("1 7 "); //$NON-NLS-1$
        pw.print(point.x * 48);
        pw.print(" 0 "); //$NON-NLS-1$
        pw.print(-point.y * 48);
        pw.print(" 1 0 0 0 1 0 0 0 1 ");
        pw.println(mb_bp);
    }
    
    /**
     * load internal module from given File
     * 
     * @param file
     * @return load was successful
     */
    public boolean load(final File file)
    {
        try(final FileInputStream in = new FileInputStream(file))
        {
            return load(in, file);
        }
        catch(final IOException exc)
        {
            FoeErrorHandler.showError(exc, false);
            return false;
        }
    }
    
    /**
     * @param zipFile
     * @param zipEntry
     * @return load was successful
     */
    public boolean load(final ZipFile zipFile, final ZipEntry zipEntry)
    {
        try
        {
            // Part files stored in the same zip are not modules and are reported as not loaded,
            // matched by the end of the entry name.
            if(zipEntry.getName().endsWith(box_dat) || zipEntry.getName().endsWith(mb_bp) || zipEntry.getName().endsWith(mb_con))
                return false;
            if(!load(zipFile.getInputStream(zipEntry), null))
                return false;
            // Set after loading because the stream load sets the file to null; the entry
            // "module/castle.ldr" in a zip inside folder d gives d/castle.ldr.
            myModule.setFile(new File(new File(zipFile.getName()).getParentFile(), zipEntry.getName().substring(MODULE.length())));
            return true;
        }
        catch(final IOException exc)
        {
            FoeErrorHandler.showError(exc, false);
            return false;
        }
    }
    
    /**
     * load internal module from given FileInputStream
     * 
     * @param in
     * @param file File of this module 
     * @return load was successful
     */
    public boolean load(final InputStream in, final File file)
    {
        if(myModule == null)
            return false;
        if(in == null)
            return false;
        
        // Fields are keyed by grid point through PointComparator, so a second line at the same
        // point reuses the existing field, and the module receives them in the comparator's order.
        final Map<Point, Field> pointFieldMap = new TreeMap<>(new PointComparator());
        final List<String> additionalLines = new ArrayList<>();
        
        try
        {
            final BufferedReader inStream = new BufferedReader(new InputStreamReader(in));
            String line;
            @SuppressWarnings("hiding")
            Line l;
            // Counts the header comment lines still expected: 2 for the title, 1 for the author;
            // any part line or unrecognised line sets it to 0, so later comments become additional
            // lines.
            int headLines = 2;
            String name = null;
            while((line = inStream.readLine()) != null)
            {
                try
                {
                    // Lines are trimmed and blank ones dropped, so blank lines do not survive a
                    // load and save.
                    line = line.trim();
                    if(line.length() == 0)
                        continue;
                    
                    l = new Line(line);
                    // A plate line creates a field only if none exists at that point yet; an
                    // earlier connector line may already have created it.
                    if(l.getType() == Type.plate)
                    {
                        final Point point = l.getPosition();
                        if(!pointFieldMap.containsKey(point))
                        {
                            final Field newField = new Field(point.x, point.y);
                            pointFieldMap.put(point, newField);
                        }
                        headLines = 0;
                        continue;
                    }
                    // A connector line whose point has no field yet gets one, created the same way
                    // as for a plate line.
                    if(l.getType() == Type.level)
                    {
                        final Point p = l.getPosition();
                        final Level level = l.getLevel();
                        final Direction direction = l.getDirection();
                        Field field = pointFieldMap.get(p);
                        if(field == null)
                        {
                            field = new Field(p.x, p.y);
                            pointFieldMap.put(p, field);
                        }
                        // The colour alone decides the connector kind; the level comes from the
                        // height (see getConnectorFor).
                        field.setConnector(direction, level, getConnectorFor(l.getColor()));
                        headLines = 0;
                        continue;
                    }
                    // Only a line starting with '0' while header lines are still expected counts
                    // as a header; a second header line not starting with "author" uses up the
                    // slot and is stored nowhere.
                    if(headLines > 0 && line.charAt(0) == '0')
                    {
                        // substring(2) needs at least two characters; a bare "0" throws, and the
                        // catch below keeps the line as an additional line.
                        final String commentLine = line.substring(2);
                        if(headLines == 2)
                        {
                            name = commentLine;
                        }
                        else if(headLines == 1 && commentLine.toLowerCase().startsWith("author")) //$NON-NLS-1$
                        {
                            final String auth = commentLine.substring(commentLine.indexOf(' ')+1);
                            myModule.setAuthor(auth);
                        }
                        headLines--;
                        continue;
                    }
                    additionalLines.add(line);
                    headLines = 0;
                }
                catch (final Exception ignore)
                {
                    // A line whose handling throws is kept verbatim, so it is written back on the
                    // next save instead of failing the load.
                    additionalLines.add(line);
                }
            }
            inStream.close();

            // In an editable module, places without a plate line get a field without a plate, so
            // that the grid is whole and a plate can be put there again. Modules on a mirerio keep
            // only their plates.
            if(myModule.isEditable() && !pointFieldMap.isEmpty())
            {
                // Only the maximum is taken, starting from (0, 0): plates at (0,0) and (2,1) give
                // max (2,1), so six points are covered and four filler fields added.
                final Point max = new Point(0, 0);
                for(final Point p : pointFieldMap.keySet())
                    max.setLocation(Math.max(max.x, p.x), Math.max(max.y, p.y));
                for(int x = 0; x <= max.x; ++x)
                    for(int y = 0; y <= max.y; ++y)
                        pointFieldMap.putIfAbsent(new Point(x, y), new Field(x, y, false));
            }
            
            myModule.setFields(pointFieldMap.values());
            
            // A null file from the zip path is replaced by the caller afterwards.
            myModule.setFile(file);
            
            // Title stays null if no header line was read.
            myModule.setTitle(name);
            
            myModule.setAdditionalLines(additionalLines);
            
            return true;
        }
        catch(final Exception exc)
        {
            FoeErrorHandler.showError(exc, false);
            return false;
        }
    }

    /**
     * Searches every level row for the colour and returns the connector of the first matching
     * column, so the row it was found in is ignored. Colour 0 sits in column 0 of every row and
     * maps to connector ordinal 0; an unknown colour gives none.
     */
    private Connector getConnectorFor(final int color)
    {
        for(final Level level : Level.values())
        {
            for(final Connector con : Connector.values())
            {
                if(LEVEL_COLORS[level.ordinal()][con.ordinal()] == color)
                    return con;
            }
        }
        return Connector.none;
    }
    
    /**
     * copy source file to target folder
     * 
     * @param target
     * @throws IOException
     */
    protected void copy(final File target) throws IOException
    {
        // The resource is looked up by the target's file name, so the target must be named like
        // one of the packaged part files.
        final InputStream in = getClass().getResourceAsStream("/" + target.getName());
        final OutputStream out = new FileOutputStream(target);
        
        final byte[] buffer = new byte[8192];
        int read;
        while((read = in.read(buffer)) > 0)
            out.write(buffer, 0, read);
        in.close();
        
        out.flush();
        out.close();
    }
    
    /**
     * copy base part files to processed zip file
     * 
     * @param zipOut
     */
    public static void copyBaseFiles(final ZipOutputStream zipOut)
    {
        // These File objects only supply names; nothing is read from disk here.
        final File[] files = new File[]
        {
            new File(mb_bp),
            new File(mb_con),
            new File(box_dat),
        };
        for(final File target : files)
        {
            try
            {
                final InputStream in = ModuleFile.class.getResourceAsStream("/" + target.getName());
                
                // Each part goes into the zip as "module/" plus its name, and load(ZipFile,
                // ZipEntry) skips such entries by name.
                final ZipEntry entry = new ZipEntry(MODULE + target.getName());
                zipOut.putNextEntry(entry);
                
                final byte[] buffer = new byte[8192];
                int read;
                while((read = in.read(buffer)) > 0)
                    zipOut.write(buffer, 0, read);
                in.close();
                
                zipOut.flush();
            }
            catch(final IOException exc)
            {
                // A failure for one part is reported, and the loop goes on with the next.
                FoeErrorHandler.showError(exc, false);
            }
        }
    }
    
    /**
     * helper class for a file line
     * 
     */
    protected class Line
    {
        /**
         * Raw values of the 15 tokens: line type, colour, three coordinates and nine matrix
         * entries, then the part name.
         */
        protected int myLineType;
        protected int myColor;
        protected int[] myPos = new int[3];
        protected int[] myMatrix = new int[9];
        protected String myPart;
        
        /**
         * Derived values; myType stays null for any line that is neither a plate nor a connector,
         * and load keeps such a line as an additional line.
         */
        protected Type myType = null;
        protected Point myPosition;
        protected Level myLevel;
        protected Direction myDirection;
        
        /**
         * @param line
         */
        public Line(final String line)
        {
            // A line that does not parse leaves every derived value null.
            if(!parse(line))
                return;
            
            // Checks run in order and stop at the first match; each tests the part name first, so
            // at most one can apply.
            checkBasePlate();
            if(myType != null)
                return;
            
            checkConnector();
            if(myType != null)
                return;
        }
        
        private void checkConnector()
        {
            if(!mb_con.equalsIgnoreCase(myPart))
                return;
            
            // is correct position on plate?
            if(!checkPos())
                return;
            
            // is matrix what we search?
            if(myLineType != 1)
                return;
            
            // Directions are recognised only by these exact matrices, the ones writeLevel
            // produces; any other rotation leaves the line unrecognised.
            if(checkMatrix(1, 0, 0, 0, 1, 0, 0, 0, 1))
                myDirection = Direction.South;
            else if(checkMatrix(1, 0, 0, 0, 1, 0, 0, 0, -1))
                myDirection = Direction.North;
            else if(checkMatrix(0, 0, -1, 0, 1, 0, -1, 0, 0))
                myDirection = Direction.East;
            else if(checkMatrix(0, 0, 1, 0, 1, 0, -1, 0, 0))
                myDirection = Direction.West;

            if(myDirection == null)
                return;
            
            myType = Type.level;
        }

        private void checkBasePlate()
        {
            if(!mb_bp.equalsIgnoreCase(myPart))
                return;
            
            // is correct position on plate?
            if(!checkPos())
                return;
            
            // is matrix what we search?
            if(!checkMatrix(1, 0, 0, 0, 1, 0, 0, 0, 1))
                return;
            
            if(myLineType != 1)
                return;
            
            myType = Type.plate;
        }
        
        private boolean checkMatrix(final int ... matrix)
        {
            for(int i = 0; i < myMatrix.length; ++i)
            {
                if(myMatrix[i] != matrix[i])
                    return false;
            }
            return true;
        }
        
        /**
         * x and z must be multiples of 48, and y a multiple of 12 that equals some level's z; z is
         * negated back, so x 96 and z -144 give point (2, 3).
         */
        private boolean checkPos()
        {
            // is correct position on plate?
            if((myPos[0] % 48) != 0)
                return false;
            if((myPos[1] % 12) != 0)
                return false;
            if((myPos[2] % 48) != 0)
                return false;
            
            myPosition = new Point(myPos[0] / 48, myPos[2] / -48);
            for(final Level level : Level.values())
            {
                if(level.z == myPos[1])
                {
                    myLevel = level;
                    break;
                }
            }
            if(myPosition == null || myLevel == null)
                return false;
            
            return true;
        }
        
        /**
         * @param line
         * @return parsed succesfully
         */
        protected boolean parse(final String line)
        {
            final String[] words = SPLIT.split(line);
            
            // Type, colour, three coordinates, nine matrix entries and the part name; a part name
            // containing spaces, or any other token count, fails.
            if(words.length != 15)
                return false;
            
            int position = 0;
            try
            {
                myLineType = Integer.parseInt(words[position++]);
                myColor = Integer.parseInt(words[position++]);
                for(int i = 0; i < myPos.length; ++i)
                    myPos[i] = Integer.parseInt(words[position++]);
                for(int i = 0; i < myMatrix.length; ++i)
                    myMatrix[i] = Integer.parseInt(words[position++]);
            }
            catch(final NumberFormatException exc)
            {
                // A non-integer value, such as a decimal coordinate, rejects the whole line.
                return false;
            }
            myPart = words[position++];
            
            return true;
        }
        
        /**
         * @return the type
         */
        public Type getType()
        {
            return myType;
        }
        
        /**
         * @return the position
         */
        public Point getPosition()
        {
            return myPosition;
        }
        
        /**
         * @return the level
         */
        public Level getLevel()
        {
            return myLevel;
        }
        
        /**
         * @return the direction
         */
        public Direction getDirection()
        {
            return myDirection;
        }
        
        /**
         * @return the color
         */
        public int getColor()
        {
            return myColor;
        }
    }
    
    /**
     * Kinds of recognised lines; a line of neither kind has type null.
     */
    protected static enum Type
    {
        plate,
        level
    }
}
