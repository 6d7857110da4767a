/*
 * Keeps configuration as a tree of Node objects under one root and addresses entries by paths such
 * as "/a/b", which getPath splits into name arrays before getNode walks or creates the nodes.
 * Writes through set mark the tree as changed and notify PropertyChangeSupport listeners under the
 * joined path, while the typed getters convert whatever object is stored. Loading and saving go
 * through XmlFactory with UTF-8 readers and writers, clearing the changed flag only on success;
 * after a read every stored value is announced again. As a listener it mirrors events from other
 * sources into its own tree.
 */
package de.velrovia.common.basic.config;

import de.velrovia.common.basic.data.InteractivePropertyChangeListener;
import de.velrovia.common.gui.StatusBar;
import de.velrovia.common.io.Comment;
import de.velrovia.common.io.ProgressBarInputStream;
import de.velrovia.common.io.UTF_8Reader;
import de.velrovia.common.io.UTF_8Writer;
import de.velrovia.common.io.config.Configuration;
import de.velrovia.common.util.FoeDouble;
import de.velrovia.common.util.FoeErrorHandler;
import de.velrovia.common.util.FoeText;
import de.velrovia.common.util.Utils;
import de.velrovia.common.util.Version;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public class XmlConfig //
        implements InteractivePropertyChangeListener, Configuration {

    protected static final char PATH_SEPARATOR = '/';
    /**
     * Splits paths on the same character that getPath(String[]) puts before each name.
     */
    protected static final Pattern myPathPattern = Pattern.compile("/");

    /**
     * The root built here and by clear has a null name and never appears in a path.
     */
    protected Node myRoot;
    /**
     * Set by value changes through set and by setChanged; reset only after a successful read or
     * write.
     */
    protected boolean hasChanged = false;
    /**
     * Target of the no-argument load and save; assigned by load(String), save(String) and
     * setFileName.
     */
    protected File myFile;
    /**
     * Named listeners are keyed by full path strings like "/a/b", the form firePropertyChanged
     * uses.
     */
    protected PropertyChangeSupport myChangeSupport;

    public XmlConfig() {
        myRoot = new Node(null);

        myChangeSupport = new PropertyChangeSupport(this);
    }

    public XmlConfig(File file) {
        this();
        load(file);
    }

    public XmlConfig(String file) {
        this();
        load(file);
    }

    /**
     * Copies every subtree of the source root into the new root; the source's listeners and file
     * name are not taken over.
     */
    public XmlConfig(XmlConfig source) {
        this();
        copy(source, null, null);
    }

    public boolean exists(String path) {
        return exists(getPath(path));
    }

    @Override
    public boolean exists(String... names) {
        return getNode(names, false) != null;
    }

    public void set(String path, Object newValue) {
        set(getPath(path), newValue);
    }

    @Override
    public void set(String[] names, Object newValue) {
        // The node is created if missing, so set also builds any missing parents.
        Node node = getNode(names, true);

        // A read-only node stays as it is, with no event and no change flag.
        if (node.isReadOnly())
            return;

        Object oldValue = node.getValue();

        // The stored value counts as changed when it is null or not equal to the new one, so
        // replacing null with null still marks the change and fires.
        if (oldValue == null || !oldValue.equals(newValue)) {
            node.setValue(newValue);
            hasChanged = true;
            firePropertyChanged(names, oldValue, newValue);
        }
    }

    protected void firePropertyChanged(String[] names, Object oldValue, Object newValue) {
        firePropertyChanged(getPath(names), oldValue, newValue);
    }

    /**
     * General listeners and those registered for this exact path receive the event;
     * PropertyChangeSupport itself drops events whose old and new values are equal and non-null.
     */
    protected void firePropertyChanged(String path, Object oldValue, Object newValue) {
        myChangeSupport.firePropertyChange(path, oldValue, newValue);
    }

    public Object get(String path, boolean canCreate, Object defaultValue) {
        return get(getPath(path), canCreate, defaultValue);
    }

    /**
     * With canCreate set, a missing path is built as empty nodes even though only defaultValue
     * comes back. The default also replaces a stored null, so a missing entry and an empty one
     * look alike.
     */
    public Object get(String[] names, boolean canCreate, Object defaultValue) {
        Object ret = null;
        Node node = getNode(names, canCreate);
        if (node == null)
            return defaultValue;
        ret = node.getValue();
        if (ret == null)
            ret = defaultValue;
        return ret;
    }

    public Object get(String path, Object defaultValue) {
        return get(path, false, defaultValue);
    }

    public Object get(String[] names, Object defaultValue) {
        return get(names, false, defaultValue);
    }

    public Object get(String path) {
        return get(path, null);
    }

    @Override
    public Object get(String... names) {
        return get(names, null);
    }

    public void clear() {
        // Drops the whole tree without events and without touching hasChanged or the file name.
        myRoot = new Node(null);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        myChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void addPropertyChangeListener(String path, PropertyChangeListener l) {
        myChangeSupport.addPropertyChangeListener(path, l);
    }

    public void addPropertyChangeListener(String[] names, PropertyChangeListener l) {
        addPropertyChangeListener(getPath(names), l);
    }

    @Override
    public void removePropertyChangeListener(String path, PropertyChangeListener l) {
        myChangeSupport.removePropertyChangeListener(path, l);
    }

    public void removePropertyChangeListener(String[] names, PropertyChangeListener l) {
        removePropertyChangeListener(getPath(names), l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        myChangeSupport.removePropertyChangeListener(l);
    }

    public boolean save(File file) {
        boolean ret = false;

        // The status bar shows the target path while writing and is reset to ready afterwards; an
        // IOException is reported through FoeErrorHandler and yields false.
        StatusBar.setText(FoeText.get("gui.io.ConfigSaving") + " " + file.getAbsolutePath());
        try (Writer target = new UTF_8Writer(file)) {
            if (write(target)) {
                target.flush();
                target.close();
                ret = true;
            }
        } catch (IOException e) {
            FoeErrorHandler.printError(e);
        }
        StatusBar.setReady();

        return ret;
    }

    /**
     * Speichere den Inhalt als XML auf den Writer.
     */
    public boolean write(Writer target) {
        // Only a written tree counts as saved.
        if (!XmlFactory.write(myRoot, target))
            return false;
        hasChanged = false;
        return true;
    }

    public boolean load(File file) {
        boolean ret = false;
        StatusBar.setText(FoeText.get("gui.io.ConfigLoading"));

        // Returns false without reading when the file is null, missing or not a regular file; the
        // progress stream gets the file length as expected size, and any exception while reading
        // yields false.
        if (file != null && file.exists() && file.isFile()) {
            try (Reader source = new UTF_8Reader(new ProgressBarInputStream(new FileInputStream(file), null, (int) file.length()))) {
                ret = read(source);
            } catch (Exception e) {
                FoeErrorHandler.printError(e);
            }
            StatusBar.setReady();
            return ret;
        }

        return false;
    }

    /**
     * Lade den Inhalt der XML-Datei in die Baumstruktur.
     */
    public boolean read(Reader source) {
        // XmlFactory fills the existing root; on success updateAll announces every value so
        // listeners pick up the loaded state, and only then is the tree marked unchanged.
        if (XmlFactory.read(myRoot, source)) {
            updateAll();
            hasChanged = false;
            return true;
        }
        return false;
    }

    protected Node getNode(String path) {
        return getNode(path, false);
    }

    protected Node getNode(String path, boolean create) {
        return getNode(getPath(path), create);
    }

    protected Node getNode(String[] names) {
        return getNode(names, false);
    }

    protected Node getNode(String[] names, boolean create) {
        // Every lookup starts at the root; a null or empty array returns the root itself.
        return myRoot.getNode(names, create);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The event's property name is read as a path, so an event named "/a/b" writes to b below
        // a here, with the usual change check and a re-fired event.
        if (evt == null)
            return;

        set(evt.getPropertyName(), evt.getNewValue());
    }

    public int getChildCount(String path) {
        return getChildCount(getPath(path));
    }

    public int getChildCount(String[] path) {
        Node node = getNode(path);
        if (node == null)
            return 0;
        else
            return node.getChildCount();
    }

    public String[] getChildNames(String path) {
        return getChildNames(getPath(path));
    }

    @Override
    public String[] getChildNames(String... names) {
        Node node = getNode(names);
        if (node == null)
            return new String[0];

        List<Node> children = node.getChildren();
        String[] result = new String[children.size()];
        int i = 0;
        for (Node child : children)
            result[i++] = child.getName();
        return result;
    }

    /**
     * A null, empty or "/" path means the root, an empty array. One leading slash is dropped, so
     * "/a/b" and "a/b" both give {"a","b"}; Pattern.split keeps inner empty parts, so "a//b" gives
     * {"a","","b"}, but drops trailing ones, so "a/" gives {"a"}.
     */
    @Override
    public String[] getPath(String path) {
        if (path == null || path.length() == 0 || path.equals("/"))
            return new String[0];
        if (path.charAt(0) == PATH_SEPARATOR)
            path = path.substring(1);

        return myPathPattern.split(path);
    }

    public String getPath(String[] names) {
        // Each name gets a leading slash, so {"a","b"} gives "/a/b" and an empty array gives "".
        StringBuilder result = new StringBuilder();
        for (String name : names)
            result.append(PATH_SEPARATOR).append(name);

        return result.toString();
    }

    protected void updateAll() {
        // getAllNames lists the root first as "". Paths of two or more characters fire (path,
        // null, value) for each node holding a value; shorter ones fire an event with null name
        // and values, which PropertyChangeSupport passes to general listeners only.
        for (String path : getAllNames(myRoot)) {
            if (path != null && path.length() >= 2 && !"/".equals(path)) {
                Object value = get(path);
                if (value != null) {
                    firePropertyChanged(path, null, value);
                }
            } else
                myChangeSupport.firePropertyChange(new PropertyChangeEvent(this, null, null, null));
        }
    }

    public void remove(String path) {
        remove(getPath(path));
    }

    public boolean remove(String[] names) {
        // The node is matched in its parent by name ignoring case; no event fires and hasChanged
        // stays unchanged.
        Node node = getNode(names);
        if (node != null)
            node.getParent().removeChild(node);
        return (node != null);
    }

    public void removeAllChildren(String path) {
        removeAllChildren(getPath(path));
    }

    public void removeAllChildren(String[] names) {
        // Clears the subtree without events or change flag.
        Node node = getNode(names);
        if (node != null)
            node.removeAllChildren();
    }

    /***************************************************************************
     * getTree
     **************************************************************************/

    public List<String> getTree(String rootPath) {
        return getTree(getNode(rootPath));
    }

    protected List<String> getTree(Node node) {
        // Lists descendants depth-first as paths relative to node without leading slash, e.g.
        // child "a" with child "b" gives "a" then "a/b"; a null node gives an empty list.
        List<String> result = new LinkedList<String>();
        if (node != null) {
            for (Node child : node.getChildren()) {
                String name = child.getName();
                result.add(name);
                name += '/';

                for (String childOfChild : getTree(child))
                    result.add(name + childOfChild);
            }
        }
        return result;
    }

    /***************************************************************************
     * Kommentare
     **************************************************************************/

    public void setComment(String path, String comment) {
        // A non-empty comment creates the node if needed; a null or empty one only clears the
        // comment of an existing node.
        if (comment != null && comment.length() > 0) {
            getNode(path, true).setComment(comment);
        } else {
            Node node = getNode(path, false);
            if (node != null)
                node.setComment(comment);
        }
    }

    public void setComment(String[] path, String comment) {
        // Same rule as the path variant above.
        if (comment != null && comment.length() > 0) {
            getNode(path, true).setComment(comment);
        } else {
            Node node = getNode(path, false);
            if (node != null)
                node.setComment(comment);
        }
    }

    public String getComment(String path) {
        Node node = getNode(path);
        if (node != null)
            return node.getComment();
        return null;
    }

    public Node getRoot() {
        return myRoot;
    }

    /***************************************************************************
     * verschieden
     **************************************************************************/

    public boolean hasChanged() {
        return hasChanged;
    }

    public void setChanged() {
        // Marks the tree as changed after edits that bypass set, such as direct work on nodes from
        // getRoot.
        hasChanged = true;
    }

    @Override
    public boolean load() {
        return load(myFile);
    }

    @Override
    public boolean save() {
        return save(myFile);
    }

    @Override
    public boolean load(String file) {
        // The file is remembered, so later load() and save() calls use it.
        myFile = new File(file);
        return load();
    }

    @Override
    public boolean save(String file) {
        myFile = new File(file);
        return save();
    }

    @Override
    public void setFileName(String file) {
        myFile = new File(file);
    }

    @Override
    public String getFileName() {
        return (myFile == null) ? null : myFile.getAbsolutePath();
    }

    @Override
    public boolean set(String[] nodes, String value, Comment comment) {
        // Writes value and comment straight into the node: no change check, no event, no
        // hasChanged; a read-only node keeps its value but still takes the comment. comment must
        // not be null.
        Node n = getNode(nodes, true);
        n.setValue(value);
        n.setComment(comment.toString(false));
        return true;
    }

    @Override
    public String[] getPath(String[] names, String key) {
        return getPath(names, new String[] { key });
    }

    @Override
    public String[] getPath(String[] path1, String[] path2) {
        // Two nulls give an empty array; when only one side is null or empty, the other array
        // itself is returned, not a copy.
        if (path1 == null && path2 == null)
            return new String[0];

        if (path1 == null || path1.length == 0)
            return path2;
        if (path2 == null || path2.length == 0)
            return path1;

        String[] names = new String[path1.length + path2.length];
        System.arraycopy(path1, 0, names, 0, path1.length);
        System.arraycopy(path2, 0, names, path1.length, path2.length);

        return names;
    }

    @Override
    public String getString(String... names) {
        Object o = get(names);
        if (o == null)
            return null;
        return o.toString();
    }

    @Override
    public int getInt(String... names) {
        // Numbers are truncated by intValue and strings are parsed as decimal, throwing
        // NumberFormatException when not numeric; any other value, or none, gives 0.
        int result = 0;
        Object o = get(names);
        if (o instanceof Number)
            result = ((Number) o).intValue();
        else if (o instanceof String)
            result = Integer.parseInt((String) o);
        return result;
    }

    @Override
    public int getHex(String... names) {
        // "0x1F" and "1Fh" are read as hexadecimal, both giving 31, and anything else as decimal,
        // so "42" gives 42; case and surrounding blanks do not matter, and a missing or unparsable
        // value gives 0.
        try {
            String o = getString(names);
            if (o == null)
                return 0;

            o = o.trim().toLowerCase();

            if (o.startsWith("0x")) {
                return Integer.parseInt(o.substring(2), 16);
            } else if (o.endsWith("h")) {
                return Integer.parseInt(o.substring(0, o.length() - 1), 16);
            } else
                return Integer.parseInt(o, 10);
        } catch (Exception e) {
        }
        return 0;

    }

    @Override
    public double getDouble(String... names) {
        // NaN marks a missing entry or a value that is neither a number nor a string.
        double result = Double.NaN;
        Object o = get(names);
        if (o instanceof Number)
            result = ((Number) o).doubleValue();
        else if (o instanceof String)
            result = FoeDouble.parseDouble((String) o);
        return result;
    }

    @Override
    public boolean getBool(String... names) {
        // A Boolean is taken as is, a string goes through Utils.isTrue, and anything else is
        // false.
        boolean result = false;
        Object o = get(names);
        if (o instanceof Boolean)
            result = (Boolean) o;
        else if (o instanceof String)
            result = Utils.isTrue((String) o);
        return result;
    }

    @Override
    public String[] getList(String... names) {
        // A stored String[] comes back as is; a string is split at commas, the form set(String[],
        // String[]) writes, so {"a","b"} is stored as "a,b" and read back as {"a","b"}.
        String[] result = new String[0];
        Object o = get(names);
        if (o instanceof String[])
            result = (String[]) o;
        else if (o instanceof String)
            result = ((String) o).split(",");
        return result;
    }

    /***************************************************************************
     * getComment
     **************************************************************************/

    @Override
    public Comment getComment(String... names) {
        Node node = getNode(names);
        if (node == null)
            return null;

        String comment = node.getComment();
        if (comment == null)
            return null;

        return new Comment(comment);
    }

    /***************************************************************************
     * set
     **************************************************************************/

    @Override
    public boolean set(String[] names, String value) {
        set(names, (Object) value);
        return true;
    }

    @Override
    public boolean set(String[] names, int value) {
        set(names, new Integer(value));
        return true;
    }

    @Override
    public boolean set(String[] names, long value) {
        set(names, new Long(value));
        return true;
    }

    @Override
    public boolean set(String[] names, double value) {
        set(names, new Double(value));
        return true;
    }

    @Override
    public boolean set(String[] names, boolean value) {
        set(names, Boolean.valueOf(value));
        return true;
    }

    @Override
    public boolean set(String[] names, String[] value) {
        // Elements are joined with bare commas, so an element holding a comma reads back as
        // several elements.
        if (value != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < value.length; ++i) {
                if (i > 0)
                    sb.append(',');
                sb.append(value[i]);
            }
            return set(names, sb.toString());
        } else {
            set(names, (Object) null);
            return true;
        }
    }

    @Override
    public boolean set(String[] names, Comment comment) {
        // A null comment clears an existing comment without creating the node.
        setComment(names, (comment == null) ? null : comment.toString(false));
        return true;
    }

    @Override
    public List<String> getRootNames() {
        // Names of the root's direct children in child order.
        List<String> result = new ArrayList<String>(myRoot.getChildCount());

        List<Node> children = myRoot.getChildren();
        for (int i = 0; i < children.size(); ++i)
            result.add(children.get(i).getName());

        return result;
    }

    @Override
    public String toString(String... names) {
        return getPath(names);
    }

    @Override
    public Version getVersion() {
        // "Version" is a direct child of the root; when missing, null is passed to Version.
        return new Version(getString("Version"));
    }

    @Override
    public void setVersion(Version version) {
        set("Version", version.toString());
    }

    @Override
    public long getLong(String... names) {
        // Only numbers convert; unlike getInt, a string value gives 0.
        long result = 0;
        Object o = get(names);
        if (o instanceof Number)
            result = ((Number) o).longValue();
        return result;
    }

    @Override
    public String getDefaultExtension() {
        return "config.xml";
    }

    /**
     * Kopiert von der Source-Node alle Children (alle Teilbäume) in die Bezugs-Node.
     * 
     * @param dstName null = root, ansonsten der Name der Bezug-Node der Ziels
     * @param srcName null = root, ansonsten der Name der Bezugs-Node der Quelle
     */
    public void copy(XmlConfig source, String[] dstName, String[] srcName) {
        // The destination path is created if missing, and a null array means the root on either
        // side. Each source child is deep-copied, but addChild ignores a copy whose name matches
        // an existing destination child ignoring case, so existing subtrees are kept rather than
        // merged. No events fire and hasChanged stays as it is.
        Node dstNode = getNode(dstName, true);
        Node srcNode = source.getNode(srcName);

        if (srcNode == null)
            return;

        for (int i = 0; i < srcNode.getChildCount(); ++i)
            dstNode.addChild(srcNode.getChild(i).copy(true));
    }

    /**
     * Liefere alle Nodes. Die Liste ist unserialisiert. D.h. jede beteiligte Node ist vertreten inkl. des Vorkommnis des Roots.
     * Der Root ist über einen Leerstring repräsentiert.
     * 
     * @param parent null liefert eine leere Liste
     */
    protected List<String> getAllNames(Node parent) {
        List<String> result = new LinkedList<String>();
        if (parent == null)
            return result;

        // Pre-order: the parent's own path before all paths of its subtrees.
        result.add(parent.getPath());
        for (Node node : parent.getChildren()) {
            for (String evtName : getAllNames(node))
                result.add(evtName);
        }
        return result;
    }

    public String[] getChildPaths(String rootChild) {
        // The prefix is used as given, adding a slash only when it lacks one, so "a" and "a/" with
        // child "x" both give "a/x".
        String[] result = getChildNames(rootChild);
        for (int i = 0; i < result.length; ++i)
            if (rootChild.endsWith("/"))
                result[i] = rootChild + result[i];
            else
                result[i] = rootChild + "/" + result[i];
        return result;
    }

    public String[][] getChildPaths(String[] rootChild) {
        String[] temp = getChildNames(rootChild);
        String[][] result = new String[temp.length][];
        // Each entry is the parent array extended by one child name.
        for (int i = 0; i < temp.length; ++i)
            result[i] = getPath(rootChild, temp[i]);
        return result;
    }

    /**
     * Liefert alle Nodes, deren Name "name" ist. Der Vergleich erfolgt über das ignorieren der Groß- und Kleinschreibung.
     * 
     * @param name Name der Node, den wir suchen
     * @return List mit den Pfaden der gefundenen Nodes
     */
    public List<String> find(String name) {
        LinkedList<String> result = new LinkedList<String>();
        // A null or empty name returns an empty list without searching.
        if (name == null || name.length() <= 0)
            return result;
        find(name, myRoot, result);
        return result;
    }

    /**
     * Füge die Voll-Pfade aller Nodes mit dem gesuchten Namen zur Liste, rekursiv über alle Children.
     */
    protected void find(String name, Node currentNode, List<String> list) {
        // A node with a null name, like the root built by the constructor and by clear, never
        // matches, since equalsIgnoreCase(null) is false.
        if (name.equalsIgnoreCase(currentNode.getName()))
            list.add(currentNode.getPath());

        for (Node child : currentNode.getChildren())
            find(name, child, list);
    }
}
