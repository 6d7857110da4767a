/*
 * Node is one element of a tree of configuration values whose children are told apart by name,
 * ignoring case, and it also serves as a Swing TreeNode so the same tree can back a JTree. Parent
 * and child links are kept in step by setParent, addChild and setChild calling one another, each
 * returning once the link already holds. Paths joined with slashes are built from the root down,
 * and getNode walks or creates nodes along an array of names.
 */
package de.velrovia.common.basic.config;

import de.velrovia.common.util.IteratorEnumeration;
import de.velrovia.common.util.Utils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

public class Node implements Comparable<Node>, TreeNode {

    protected String myName;
    protected Object myValue;
    protected Node myParent;
    /**
     * Insertion order; getChild(int), getIndex and children() all expose this order.
     */
    protected List<Node> myChildren = new ArrayList<Node>();
    /**
     * While set, setValue ignores new values; name, comment and children stay changeable.
     */
    protected boolean myReadOnly;

    protected String myComment;

    protected Node() {
        super();
    }

    public Node(String name) {
        this(null, name, null);
    }

    public Node(String name, Object value) {
        this(null, name, value);

    }

    public Node(Node parent, String name) {
        this(parent, name, null);
    }

    public Node(Node parent, String name, Object value) {
        myName = name;
        setValue(value);
        setParent(parent);
    }

    /**
     * Read-only is applied last; setting it first would turn the setValue call in the delegated
     * constructor into a no-op, and copy relies on this order.
     */
    public Node(Node parent, String name, Object value, boolean isReadOnly) {
        this(parent, name, value);
        setReadOnly(isReadOnly);
    }

    public String getName() {
        return myName;
    }

    public Node getParent() {
        return myParent;
    }

    public void setParent(Node parent) {
        // This identity check ends the mutual recursion: after myParent is assigned, the parent's
        // addChild calls back here with the same parent and returns at once.
        if (myParent == parent)
            return;
        // A parent that already holds another child of this name, ignoring case, keeps that
        // child, as addChild does, and this node stays where it is.
        Node sibling = parent == null ? null : parent.getChild(myName);
        if (sibling != null && sibling != this)
            return;
        Node oldParent = myParent;
        myParent = parent;

        // removeChild goes through List.remove and thus equals, so the old parent drops its first
        // child whose name matches this one.
        if (oldParent != null)
            oldParent.removeChild(this);

        if (myParent != null)
            myParent.addChild(this);
    }

    public Object getValue() {
        return myValue;
    }

    public void setValue(Object value) {
        if (isReadOnly())
            return;
        myValue = value;
    }

    public List<Node> getChildren() {
        return myChildren;
    }

    public void addChild(Node node) {
        if (node == null)
            return;
        // contains uses equals, which compares names ignoring case, so a node named "Port" is
        // ignored when a child "port" exists; the existing child stays.
        if (myChildren.contains(node))
            return;
        setChild(node.getName(), node);
    }

    /**
     * A child with the same name is replaced at its index, keeping order; the following setParent
     * then detaches node from its former parent.
     */
    protected void setChild(String name, Node node) {
        if (node == null)
            return;

        for (int i = 0; i < myChildren.size(); ++i) {
            if (myChildren.get(i).getName().equalsIgnoreCase(name)) {
                myChildren.set(i, node);
                node.setParent(this);
                return;
            }
        }

        myChildren.add(node);
        node.setParent(this);
    }

    public void removeChild(Node node) {
        myChildren.remove(node);
    }

    public boolean isRoot() {
        return myParent == null;
    }

    public boolean isLeaf() {
        return myChildren == null || myChildren.isEmpty();
    }

    public Node getChild(int i) {
        if (i < 0 || i >= myChildren.size())
            return null;
        return myChildren.get(i);
    }

    public Node getChild(String name) {
        for (Node n : myChildren.toArray(new Node[myChildren.size()]))
            if (n.getName().equalsIgnoreCase(name))
                return n;

        return null;
    }

    public Node getRoot() {
        return isRoot() ? this : getParent().getRoot();
    }

    /**
     * True only if the parent chain leads back to this node; getRoot and getPath would then
     * recurse without end.
     */
    protected boolean isCyclic() {
        Node p = this;

        while ((p = p.getParent()) != null)
            if (this == p)
                return true;

        return false;
    }

    public Node getNode(String[] names) {
        return getNode(names, 0, false);
    }

    public boolean isReadOnly() {
        return myReadOnly;
    }

    public void setReadOnly(boolean isReadOnly) {
        myReadOnly = isReadOnly;
    }

    public Node getNode(String[] names, boolean create) {
        return getNode(names, 0, create);
    }

    /**
     * Each level resolves one name and passes the rest to the found child, so {"a","b"} returns
     * "b" below "a". A missing name gives null unless create is set; then a new empty node is
     * attached through its constructor and the walk continues from it.
     */
    protected Node getNode(String[] names, int index, boolean create) {
        if (names == null || index >= names.length)
            return this;

        Node n = getChild(names[index]);

        if (n == null) {
            if (create && index < names.length)
                n = new Node(this, names[index]);
            else
                return null;
        }

        return n.getNode(names, index + 1, create);
    }

    public int getChildCount() {
        return (myChildren == null) ? 0 : myChildren.size();
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Liefert den Pfad des Knotens als String zurück, verwende "/" als Trenner.
     * 
     * @return ein String repräsentierend diesen Knoten
     */
    public String getPath() {
        // The root adds nothing, not even its name, so "b" below "a" below the root yields "/a/b"
        // and the root itself yields "".
        if (isRoot())
            return "";

        return getParent().getPath() + "/" + getName();
    }

    @Override
    public boolean equals(Object obj) {
        // Only names are compared, ignoring case; value, parent and children do not count, and two
        // null names are equal.
        if (obj instanceof Node) {
            Node n = (Node) obj;
            if (this == n)
                return true;

            String name = n.getName();

            if (name == null && getName() != null)
                return false;
            if (name != null && !name.equalsIgnoreCase(getName()))
                return false;

            return true;
        }
        return false;
    }

    @Override
    public int compareTo(Node n) {
        if (this == n)
            return 0;

        String name = getName();
        String nname = n.getName();

        if (name == nname)
            return 0;
        if (name == null)
            return -1;
        if (nname == null)
            return 1;

        try {
            if (Utils.isInteger(name) && Utils.isInteger(nname))
                return new Integer(name).compareTo(new Integer(nname));
        } catch (NumberFormatException e) {
        }

        return name.compareTo(nname);
    }

    public void removeAllChildren() {
        myChildren.clear();
    }

    public String getComment() {
        return myComment;
    }

    public void setComment(String comment) {
        myComment = comment;
    }

    public void setName(String name) {
        myName = name;
    }

    @Override
    public Node getChildAt(int childIndex) {
        return getChild(childIndex);
    }

    @Override
    public int getIndex(TreeNode node) {
        return getChildren().indexOf(node);
    }

    @Override
    public boolean getAllowsChildren() {
        return true;
    }

    @Override
    public Enumeration<Node> children() {
        return new IteratorEnumeration<Node>(getChildren().iterator());
    }

    /**
     * Kopiert die Node. Die Kopie erhält die selben Inhalte (Name, Value, Comment, ...) wie das Original, es wird nur eine
     * neue Node-Instanz angelegt. Der Parent der kopierten Node wird nicht gesetzt.
     * 
     * @param copyTree true = es wird die komplette Baumstruktur mitkopiert
     * @return eine kopierte Node
     */
    public Node copy(boolean copyTree) {
        // The value object itself is shared with the copy, not duplicated.
        Object value = getValue();
        Node result = new Node(null, getName(), value, isReadOnly());
        result.setComment(getComment());

        if (copyTree) {
            // addChild also sets each child copy's parent to result.
            for (Node child : getChildren())
                result.addChild(child.copy(copyTree));
        }
        return result;
    }

}
