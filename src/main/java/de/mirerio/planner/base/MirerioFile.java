/*
 * Converts a mirerio to and from a line-based text file in which each part line holds a line type,
 * a color, three coordinates, a 3x3 matrix and a part name. On load, the inner Line class parses
 * and classifies each line as a base plate field or a module placement. Fields are gathered by
 * grid position, modules are read from their own files, the first header lines give title and
 * author, and every other line is kept verbatim. All of this is handed to the mirerio in a single
 * set call. Saving writes the header, then one base plate line per existing field, one line per
 * module and the kept lines, mapping 48 file units to one grid cell with z negated into y.
 */
package de.mirerio.planner.base;

import de.velrovia.common.util.FoeErrorHandler;
import de.velrovia.common.util.FoeText;
import de.mirerio.planner.Direction;
import de.mirerio.planner.PointComparator;
import de.mirerio.planner.module.Module;
import de.mirerio.planner.module.ModuleFile;

import java.awt.Dimension;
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
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * @stereotype static_object
 * 
 */
public class MirerioFile
{

  /**
   * Classification a Line can receive; a Line whose type stays null is kept as an additional line.
   */
  protected enum Type
  {
    Field, Module, Monorail;
  };

  /**
   * One text line; the constructor parses it and classifies it, leaving the type null when parsing
   * fails or no rule matches.
   */
  protected class Line
  {
    protected int myLineType, myColor;

    /**
     * Raw x, y and z in file units; y is the height.
     */
    protected int myPos[] = new int[3];

    /**
     * The 3x3 matrix row by row, taken from tokens 6 to 14.
     */
    protected int myMatrix[] = new int[9];

    protected int myHeight;

    /**
     * Every token after the 14 numbers, joined by single spaces, so part names containing spaces
     * stay whole.
     */
    protected String myPart = "";

    protected Type myType = null;

    protected Point myPosition;

    protected Direction myDirection;

    public Line(String aLine)
    {
      if (!parse(aLine)) return;

      // The base plate test runs first, so a base plate line that would also pass the module test
      // (color 0, height 0, identity matrix) still becomes a field.
      checkBasePlate();
      if (myType != null) return;

      checkModule();
      if (myType != null) return;
    }

    private void checkModule()
    {
      if (!checkPos()) return;

      if (myLineType != 1) return;

      if (myColor != 0) return;

      if (myHeight != 0) return;

      // A module needs line type 1, color 0, height 0 and one of four matrices; the identity gives
      // North, and a negated last entry gives South.
      if (checkMatrix(1, 0, 0, 0, 1, 0, 0, 0, 1))
        myDirection = Direction.North;
      else if (checkMatrix(1, 0, 0, 0, 1, 0, 0, 0, -1))
        myDirection = Direction.South;
      else if (checkMatrix(0, 0, -1, 0, 1, 0, -1, 0, 0))
        myDirection = Direction.West;
      else if (checkMatrix(0, 0, 1, 0, 1, 0, -1, 0, 0)) myDirection = Direction.East;

      // Any other matrix leaves the direction null, so the line stays unclassified.
      if (myDirection == null) return;

      myType = Type.Module;
    }

    private void checkBasePlate()
    {

      // Only this part name, ignoring case, marks a field; color and height are not checked, so
      // the plates written with color 19 at height 1 match.
      if (!mb_bp.equalsIgnoreCase(myPart)) return;

      if (!checkPos()) return;

      if (!checkMatrix(1, 0, 0, 0, 1, 0, 0, 0, 1)) return;

      if (myLineType != 1) return;

      myType = Type.Field;
    }

    /**
     * Compares all nine entries in row order against myMatrix.
     */
    private boolean checkMatrix(int one, int two, int three, int four, int five, int six, int seven,
        int eight, int nine)
    {
      int[] mat = { one, two, three, four, five, six, seven, eight, nine };
      for (int i = 0; i < myMatrix.length; i++)
      {
        if (myMatrix[i] != mat[i]) { return false; }
      }
      return true;
    }

    /**
     * x and z must be multiples of 48; grid x is x/48 and grid y is z/-48, so x=96, z=-144 gives
     * (2,3), and the height is y unchanged.
     */
    private boolean checkPos()
    {
      if (myPos[0] % 48 != 0) return false;

      if (myPos[2] % 48 != 0) return false;

      myPosition = new Point(myPos[0] / 48, myPos[2] / -48);
      myHeight = myPos[1];
      if (myPosition == null) return false;

      return true;
    }

    protected boolean parse(String aLine)
    {
      // SPLIT matches one whitespace character, so two adjacent spaces yield an empty token, which
      // makes any of the 14 numbers fail to parse.
      String[] tokens = SPLIT.split(aLine);
      // Fewer than 15 tokens means there is no part name after the 14 numbers.
      if (tokens.length < 15) return false;

      int i = 0;
      try
      {
        myLineType = Integer.parseInt(tokens[i++]);
        myColor = Integer.parseInt(tokens[i++]);

        for (int j = 0; j < myPos.length; j++)
          myPos[j] = Integer.parseInt(tokens[i++]);
        for (int j = 0; j < myMatrix.length; j++)
          myMatrix[j] = Integer.parseInt(tokens[i++]);
      }
      catch (NumberFormatException e)
      {
        // A non-integer number, such as a decimal coordinate, rejects the whole line.
        return false;
      }

      for (; i < tokens.length; i++)
      {
        if (myPart.length() > 0) myPart += ' ';
        myPart += tokens[i];
      }

      return true;
    }

    public Type getType()
    {
      return myType;
    }

    public Point getPosition()
    {
      return myPosition;
    }

    public int getHeight()
    {
      return myHeight;
    }

    public Direction getDirection()
    {
      return myDirection;
    }

    public int getColor()
    {
      return myColor;
    }

    public String getPart()
    {
      return myPart;
    }

  };

  protected static final Pattern SPLIT = Pattern.compile("\\s");

  /**
   * Part name that marks base plate lines; writeBasePlate writes the same name, so saved plates
   * load back as fields.
   */
  protected static final String mb_bp = "mb_bp.ldr";

  protected Mirerio myMirerio;

  protected JComponent myView;

  /**
   * The view is the parent of the author prompt and is passed to every ModuleFile.
   */
  public MirerioFile(Mirerio aMirerio, final JComponent aView)
  {
    myMirerio = aMirerio;
    myView = aView;
  }

  public boolean load(File aLdrFile)
  {
    // With a plain file, module parts are looked up in that file's directory.
    return load(null, aLdrFile, null);
  }

  public boolean load(ZipFile aZipFile, ZipEntry aZipEntry)
  {
    try
    {
      // An IOException from opening the entry is shown and makes this return false.
      return load(aZipFile.getInputStream(aZipEntry), null, aZipFile);
    }
    catch (IOException e)
    {
      FoeErrorHandler.showError(e, false);
    }
    return false;
  }

  /**
   * Reads aInputStream if given, else opens aLdrFile. The mirerio is only replaced after every
   * line was read; any failure before that leaves it unchanged and returns false.
   */
  public boolean load(InputStream aInputStream, File aLdrFile, ZipFile aZipFile)
  {
    try
    {
      if (myMirerio == null) return false;

      InputStream is = aInputStream;
      if (is == null)
      {
        if (aLdrFile == null) return false;

        is = new FileInputStream(aLdrFile);
      }
      BufferedReader reader = new BufferedReader(new InputStreamReader(is));
      // Keyed with PointComparator, so a second base plate at the same position does not create
      // another field.
      TreeMap<Point, Field> fields = new TreeMap<Point, Field>(new PointComparator());
      List<Module> modules = new ArrayList<Module>();
      List<String> more = new ArrayList<String>();
      String line;
      // Counts the header lines still expected: the first "0 " line gives the title, the second
      // may give the author, and any other line ends the header.
      int header = 2;

      String author = null, title = null;

      while ((line = reader.readLine()) != null)
      {
        try
        {
          line = line.trim();
          if (line.length() == 0) continue;

          Line parsed = new Line(line);
          if (parsed.getType() == Type.Field)
          {
            Point pos = parsed.getPosition();
            if (!fields.containsKey(pos))
            {
              fields.put(pos, new Field(pos));
            }
            header = 0;
          }
          else if (parsed.getType() == Type.Module)
          {
            Point pos = parsed.getPosition();
            Direction dir = parsed.getDirection();
            Module module = new Module();
            ModuleFile modFile = new ModuleFile(module, myView);
            if (aLdrFile != null)
            {
              File file = new File(aLdrFile.getParentFile(), parsed.getPart());
              // If the module file cannot be opened, the exception is caught for this line only
              // and the line is kept as an additional line instead of a module.
              modFile.load(new FileInputStream(file), file);
            }
            else if (aZipFile != null)
            {
              // Inside a zip, module files are read from the "module/" folder, and the module's
              // file is set beside the zip.
              modFile.load(aZipFile.getInputStream(new ZipEntry("module/"
                  + parsed.getPart())), null);
              module.setFile(new File(new File(aZipFile.getName()).getParentFile(),
                  parsed.getPart()));
            }

            // The module is rotated before its size is read, so the shift below uses the rotated
            // footprint.
            module = module.getRotatedTo(dir);
            Dimension size = new Dimension(module.getFieldSize()); // normal
                                                                    // north
                                                                    // position
                                                                    // is
                                                                    // lower
                                                                    // left,
                                                                    // but
                                                                    // upper
                                                                    // right
                                                                    // is
                                                                    // origin
            size.width = 1 - size.width; // therefore, all positions of
                                          // blocks/modules of one unit are
                                          // one unit to the left
            size.height = 1 - size.height; // as well as one unit lower
            // Load subtracts (size - 1) and writeModule adds it back, so positions round-trip; an
            // East module 3 wide read at x=5 is stored at x=3 and written again at 5.
            switch (dir)
            {
              case East:
                pos.translate(size.width, 0); // -> move the location of the
                                               // module horizontally only
                                               // when it is in east direction
                break;
              case South:
                pos.translate(0, size.height); // -> move the location of the
                                                // module vertically,
                                                // when it is in south
                                                // direction
                break;

              // West falls through to default, so, like North, it is not shifted.
              case West:
                pos.translate(0, 0);

              default:
            }
            module.setPosition(pos);
            modules.add(module);

            header = 0;
          }
          else if (header > 0 && line.charAt(0) == '0')
          { // parsing header
            // Drops the leading "0 "; a bare "0" throws here and is kept by the catch without
            // using up a header line.
            line = line.substring(2);

            if (header == 2)
            {
              title = line;
            }

            // Only the second header line can set the author, and only if it starts with "author";
            // "Author: X" yields "X", the text after the first space.
            if (header == 1 && line.toLowerCase().startsWith("author"))
              author = line.substring(line.indexOf(' ') + 1);

            header--;
          }
          else
          {
            // Unrecognized lines are kept verbatim for saving and end the header.
            more.add(line);
            header = 0;
          }

        }
        catch (Exception e)
        {
          // unparsable lines are kept as they are
          more.add(line);
        }
      }
      reader.close();

      // From a zip, the mirerio file is the zip path with its extension replaced: "base.zip"
      // becomes "base.ldr". A zip name without a dot makes substring throw, so load returns false.
      File ldrFile = aLdrFile;
      if (ldrFile == null)
      {

        String zipName = aZipFile.getName();
        String ldrName = zipName.substring(0, zipName.lastIndexOf('.')) + ".ldr";
        ldrFile = new File(ldrName);
      }
      myMirerio.set(fields, modules, more, ldrFile, author, title);

      return true;
    }
    catch (Exception e)
    {
      FoeErrorHandler.showError(e, false);
    }
    return false;
  }

  public boolean save(File aLdrFile)
  {
    // The stream is closed when the save returns, and the mirerio's file is set to aLdrFile.
    try (FileOutputStream stream = new FileOutputStream(aLdrFile))
    {
      return save(stream, aLdrFile);
    }
    catch (IOException e)
    {
      FoeErrorHandler.showError(e, false);
    }
    return false;
  }

  /**
   * No file is passed, so the mirerio's file is left as it is and the zip stream is not closed.
   */
  public boolean save(ZipOutputStream aOutputStream, ZipEntry aZipEntry)
  {
    try
    {
      // The entry is opened here, and the lines of the mirerio become its content.
      aOutputStream.putNextEntry(aZipEntry);
      return save(aOutputStream, (File) null);
    }
    catch (IOException e)
    {
      FoeErrorHandler.showError(e, false);
    }
    return false;
  }

  public boolean save(OutputStream aStream, File aLdrFile)
  {
    if (myMirerio == null) return false;

    if (aStream == null) return false;

    String author = myMirerio.getAuthor();
    // The author of the settings signs a mirerio that has none of its own.
    if (author == null || author.length() == 0) author = ModuleFile.getAuthor();
    if (author == null || author.length() == 0)
    {
      // The prompt appears only when neither the mirerio nor the settings give an author, and the
      // answer is stored in the mirerio.
      author = JOptionPane.showInputDialog(myView, FoeText.get("mb.author"));
      // A cancelled prompt leaves the author empty.
      if (author == null) author = "";
      myMirerio.setAuthor(author);
    }
    try
    {
      PrintWriter writer = new PrintWriter(aStream);
      String title = myMirerio.getTitle();
      // Title falls back to the file name, then to "mirerio"; a trailing ".ldr" is stripped, so
      // "base.ldr" is written as "base".
      if (title == null && aLdrFile != null) title = aLdrFile.getName();
      if (title == null) title = "mirerio";
      if (title.endsWith(".ldr")) title = title.substring(0, title.lastIndexOf('.'));
      writer.println("0 " + title);
      writer.println("0 Author: " + author);
      // The derived title is stored back, so a later save writes the same title.
      myMirerio.setTitle(title);
      if (aLdrFile != null) myMirerio.setFile(aLdrFile);

      // Only fields marked as existing get a base plate line.
      for (Field field : myMirerio.getFields())
      {
        Point pos = field.getPosition();
        if (!field.exists()) continue;

        writeBasePlate(writer, pos);
      }

      for (Module module : myMirerio.getModules())
      {
        writeModule(writer, module);
      }

      List<String> more = myMirerio.getAdditionalLines();
      if (more != null)
        for (String line : more)
        {
          writer.println(line);
        }
      writer.flush();
      // Closing the writer also closes aStream, so this happens only for file saves and leaves a
      // zip stream open for further entries.
      if (aLdrFile != null) writer.close();

      return true;
    }
    catch (Exception e)
    {
      FoeErrorHandler.showError(e, false);
    }
    return false;
  }

  /**
   * Writes type 1, color 19, height 1 and the identity matrix, which checkBasePlate accepts; (2,3)
   * becomes "1 19 96 1 -144 1 0 0 0 1 0 0 0 1 mb_bp.ldr".
   */
  private void writeBasePlate(PrintWriter aWriter, Point aPos) throws Exception
  {
    aWriter.print("1 19 ");

    aWriter.print(aPos.x * 48);
    aWriter.print(" 1 ");
    aWriter.print(-aPos.y * 48);

    aWriter.print(" 1 0 0 0 1 0 0 0 1 ");
    aWriter.println(mb_bp);
  }

  private void writeModule(PrintWriter aWriter, Module aModule)
  {
    // A copy, so the shift below does not move the module itself.
    Point p = new Point(aModule.getPosition());
    Direction dir = aModule.getDirection();
    // Only the file name is written, so loading looks for it in the ldr's directory or in the
    // zip's "module/" folder.
    String modName = aModule.getFile().getName();
    Dimension size = new Dimension(aModule.getFieldSize()); // normal north
                                                             // position is
                                                             // lower left, but
                                                             // upper right is
                                                             // origin
    size.width--; // -> all positions of blocks/modules of one unit are one
                   // unit to the left
    size.height--; // as well as one unit lower
    switch (dir)
    {
      case East:
        p.translate(size.width, 0); // -> move the location of the module
                                     // horizontally only, when it is in
                                     // East direction
        break;
      case South:
        p.translate(0, size.height); // -> move the location of the module
                                      // vertically, when it is in
                                      // South direction
        break;

      case West:
        p.translate(0, 0);

      default:
    }

    // Color 0 and height 0 match what checkModule requires.
    aWriter.print("1 0 ");
    aWriter.print(p.x * 48);
    aWriter.print(" 0 ");
    aWriter.print(-p.y * 48);
    // These matrices are the same ones checkModule tests, so each direction loads back unchanged.
    switch (dir)
    {
      case North:
        aWriter.print(" 1 0 0 0 1 0 0 0 1 ");
        break;
      case East:
        aWriter.print(" 0 0 1 0 1 0 -1 0 0 ");
        break;
      case South:
        aWriter.print(" 1 0 0 0 1 0 0 0 -1 ");
        break;
      case West:
        aWriter.print(" 0 0 -1 0 1 0 -1 0 0 ");
        break;

      default:
    }
    aWriter.println(modName);
  }
}
