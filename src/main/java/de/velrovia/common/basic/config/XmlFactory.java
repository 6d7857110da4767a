/*
 * Converts a tree of Node objects into XML text with an inline DTD, and reads such text back into
 * a Node tree with a SAX parser. Writing recurses through the tree and emits one entry element per
 * node, carrying its name, read-only flag, type and value attributes, an optional comment element,
 * and a list element for String[] values. Reading drives NodeHandler, which moves a current-node
 * cursor down at each entry start and back up at each entry end, reusing existing children by
 * name. The two static maps, filled in the static block, translate in both directions between
 * registered classes and the short type names used in the type attribute.
 */
package de.velrovia.common.basic.config;

import de.velrovia.common.math.ArrayD;
import de.velrovia.common.math.ArrayI;
import de.velrovia.common.math.Range;
import de.velrovia.common.math.geom.PointArrayD;
import de.velrovia.common.math.geom.PointArrayI;
import de.velrovia.common.math.geom.PointD;
import de.velrovia.common.physics.Unit;
import de.velrovia.common.physics.Units;
import de.velrovia.common.physics.Value;
import de.velrovia.common.util.FoeErrorHandler;
import de.velrovia.common.util.SortedList;
import de.velrovia.common.util.Utils;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stellt Methoden zur Umwandlung von <code>Node</code>-Objekten in ein XML-Format bereit.
 */

public class XmlFactory {
    /**
     * Written once per nesting level, so a node at depth 2 is indented by two tabs.
     */
    protected static final String INDENT = "\t";
    protected static final String TYPE = "type";
    protected static final String VALUE = "value";
    protected static final String NAME = "name";
    protected static final String READONLY = "readOnly";
    protected static final char PATH_SEPARATOR = '/';
    protected static final char ELEMENT_SEPARATOR = '|';
    /**
     * The pipe is escaped because it is a regex metacharacter, while PATH is compiled directly
     * from the slash, which has no special meaning in a regex.
     */
    protected static final Pattern ELEMENTS = Pattern.compile("\\|");
    protected static final Pattern PATH = Pattern.compile(Character.toString(PATH_SEPARATOR));
    protected static final String ROOT = "root";
    protected static final String NODE = "entry";
    protected static final String LIST = "list";
    protected static final String COMMENT = "comment";
    
    /**
     * Stripped from java.lang class names when a type is written, and prepended when an
     * unregistered type name is resolved on reading.
     */
    protected static final String JAVA_LANG = "java.lang."; //$NON-NLS-1$
    /**
     * Shared static lookup tables: toXML gives the short name written as the type attribute, and
     * fromXML maps that name back to the class; both are filled only through put.
     */
    protected static HashMap<Class<?>, String> toXML = new HashMap<Class<?>, String>();
    protected static HashMap<String, Class<?>> fromXML = new HashMap<String, Class<?>>();
   
    static {
        // Each class is registered under the text after the last dot of its name, for example
        // PointArrayD under "PointArrayD", so setValue can find it without a package.
        put(Range.class);
        put(ArrayD.class);
        put(PointArrayD.class);
        put(Double.class);
        put(String.class);
        put(Integer.class);
        put(Boolean.class);
        put(Color.class);
        put(Value.class);
        put(Unit.class);
        put(ArrayI.class);
        put(PointArrayI.class);
        put(PointD.class);
    }
  
    /**
     * Liest die gespeicherten Eintrage aus einem XML-File in die Struktur
     * des übergebenen <code>Node</code>-Objektes. Vorhandene Sub-
     * <code>Node </code>werden dabei nicht geloescht, sondern um die
     * zusaetzlichen Knoten ergaenzt. Bereits vorhandene Eintraeg werden
     * ueberschrieben.
     *
     * @param node - Knoten, in dessen Struktur die Eintraege uebernommen werden
     *        sollen.
     * @param in - das Eingabefile als <code>Reader</code>.
     * @return true, falls der Vorgang erfolgreich war.
     */
    public static boolean read(Node node, Reader in) {
        try {
            // The features are set before newSAXParser because factory settings only affect
            // parsers created afterwards.
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // external entities and external DTDs are not resolved
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
            SAXParser saxParser = factory.newSAXParser();
            // The handler writes straight into the given node, so entries parsed before an
            // exception stay in the tree even though false is returned.
            saxParser.parse(new InputSource(in), new NodeHandler(node));
            return (true);
        } catch (Exception e) {
            FoeErrorHandler.printError(e);
        }
        return (false);
    }

    /**
     * Speichert die Eintraege des uebergebenen <code>Node</code> in den uebergebenen
     * <code>Writer</code>.
     *
     * @param node - <code>Node</code>-Objekt, dessen Struktur im XML-Format
     *        gestreamt werden soll.
     * @param out - <code>Writer</code> , in den die Ausgabe erfolgen
     *        soll.
     * @return true, wenn der Vorgang erfolgreich war.
     */
    public static boolean write(Node node, Writer out) {
        // Starts at depth zero; whether the prolog and DTD are written depends on node.isRoot(),
        // not on the depth.
        return (write(node, out, 0));
    }

    /**
     * Recursive worker: paddingCount is the nesting depth and sets the indentation; a null node
     * gives false, and any exception is reported through FoeErrorHandler and turned into false.
     */
    protected static boolean write(Node node, Writer out, int paddingCount) {
        if (node == null) {
            return (false);
        }
        String tag, name, text;
        Object value;

        try {
            String padding = ""; //$NON-NLS-1$
            for (int i = 0; i < paddingCount; i++) {
                padding += INDENT;
            }
            // Only the root node gets the root tag, the XML declaration and the DTD, and its name
            // attribute is left out.
            boolean root = node.isRoot();
            tag = root ? ROOT : NODE;
            name = root ? null : node.getName();
            value = node.getValue();
            text = node.getComment();
            // An empty comment counts as no comment, so a leaf without children can still be
            // written as a self-closing element.
            if ((text != null) && (text.length() == 0)) {
                text = null;
            }
            if (root) {
                out.write("<?xml version=\""); //$NON-NLS-1$
                out.write("1.0\" encoding=\""); //$NON-NLS-1$
                // OutputStreamWriter reports historical encoding names such as "UTF8", which are
                // mapped to the standard names; any other Writer gives no encoding, so UTF-8 is
                // declared.
                if (out instanceof OutputStreamWriter) {
                    String temp = ((OutputStreamWriter) out).getEncoding();
                    if ("UTF8".equals(temp)) { //$NON-NLS-1$
                        temp = "UTF-8"; //$NON-NLS-1$
                    } else if ("UTF16".equals(temp)) { //$NON-NLS-1$
                        temp = "UTF-16"; //$NON-NLS-1$
                    }
                    out.write(temp);
                } else {
                    out.write("UTF-8"); //$NON-NLS-1$
                }
                out.write("\"?>\n"); //$NON-NLS-1$
                // The inline DTD declares the element and attribute structure that this method
                // writes and NodeHandler accepts.
                out.write("<!DOCTYPE root [\n"); //$NON-NLS-1$
                out.write(INDENT + "<!ELEMENT comment (#PCDATA)>\n"); //$NON-NLS-1$
                out.write(INDENT + "<!ELEMENT list (#PCDATA)>\n"); //$NON-NLS-1$
                out.write(INDENT + "<!ELEMENT entry (comment?,list?,entry*)>\n"); //$NON-NLS-1$
                out.write(INDENT + "<!ATTLIST entry\n"); //$NON-NLS-1$
                out.write(INDENT + INDENT + "name CDATA #REQUIRED\n"); //$NON-NLS-1$
                out.write(INDENT + INDENT + "type CDATA #IMPLIED\n"); //$NON-NLS-1$
                out.write(INDENT + INDENT + "value CDATA #IMPLIED\n"); //$NON-NLS-1$
                out.write(INDENT + INDENT + "readOnly CDATA #IMPLIED\n"); //$NON-NLS-1$
                out.write(INDENT + ">\n"); //$NON-NLS-1$
                out.write(INDENT + "<!ELEMENT root (comment?,entry+)>\n"); //$NON-NLS-1$
                out.write("]>\n"); //$NON-NLS-1$
            }
            out.write(padding);
            out.write("<"); //$NON-NLS-1$
            out.write(tag);
            writeAttribute(out, NAME, name);
            // The flag is written only when true, and a missing attribute is read back as false by
            // Boolean.valueOf(null).
            if (node.isReadOnly()) {
                writeAttribute(out, READONLY, "true"); //$NON-NLS-1$
            }

            // A String[] value is written as a list element with one encoded line per row instead
            // of a value attribute, so this element is never self-closing; the comment comes
            // before the list to match the DTD order comment?, list?, entry*.
            if (value instanceof String[]) {
                out.write(">\n"); //$NON-NLS-1$
                writeComment(out, padding, text);
                String[] lines = (String[]) value;
                String newPadding = padding + INDENT;
                out.write(newPadding);
                out.write("<" + LIST + ">\n"); //$NON-NLS-1$ //$NON-NLS-2$
                for (String line : lines) {
                    out.write(newPadding);
                    out.write(INDENT);
                    out.write(encode(line));
                    out.write('\n');
                }
                out.write(newPadding);
                out.write("</" + LIST + ">\n"); //$NON-NLS-1$ //$NON-NLS-2$
                // Children are written in the order of a SortedList built from them rather than in
                // the order they are returned.
                for (Iterator iter = new SortedList(node.getChildren()).iterator(); iter
                        .hasNext();) {
                    write((Node) iter.next(), out, paddingCount + 1);
                }
                out.write(padding);
                out.write("</"); //$NON-NLS-1$
                out.write(tag);
                out.write(">\n"); //$NON-NLS-1$
            } else {
                if (value != null) {
                    writeValue(value, out);
                }
                // Example: a leaf named x with Integer value 3 and no comment gives <entry
                // name="x" type="Integer" value="3" /> (name, then readOnly if set, then type and
                // value).
                boolean noChildren = node.isLeaf();
                if (noChildren && (text == null)) {
                    out.write(" />\n"); //$NON-NLS-1$
                } else {
                    out.write(">\n"); //$NON-NLS-1$
                    writeComment(out, padding, text);
                    for (Iterator iter = new SortedList(node.getChildren()).iterator(); iter
                            .hasNext();) {
                        write((Node) iter.next(), out, paddingCount + 1);
                    }
                    out.write(padding);
                    out.write("</"); //$NON-NLS-1$
                    out.write(tag);
                    out.write(">\n"); //$NON-NLS-1$
                }
            }
            // Flushes after every element, nested ones included.
            out.flush();
            return (true);
        } catch (Exception e) {
            FoeErrorHandler.printError(e);
        }
        return (false);
    }

    /**
     * The comment is indented one level deeper than its owning element; a null comment writes
     * nothing.
     */
    protected static void writeComment(Writer out, String padding, String comment)
            throws IOException {
        if (comment != null) {
            out.write(padding + INDENT);
            out.write("<" + COMMENT + ">"); //$NON-NLS-1$ //$NON-NLS-2$
            out.write(encode(comment));
            out.write("</" + COMMENT + ">\n"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * A null value leaves the attribute out entirely, which is how the root gets no name
     * attribute.
     */
    protected static void writeAttribute(Writer out, String name, String value) throws Exception {
        if (value == null) {
            return;
        }
        out.write(" "); //$NON-NLS-1$
        out.write(encode(name));
        out.write("="); //$NON-NLS-1$
        out.write("\""); //$NON-NLS-1$
        out.write(encode(value));
        out.write("\""); //$NON-NLS-1$
    }

    /**
     * The type comes from the registered short name, or else the full class name with java.lang.
     * removed, so java.lang.Long is written as "Long".
     */
    protected static void writeValue(Object value, Writer out) throws Exception {
        String sValue, sType = null;
        if (value == null) {
            return;
        }
        sType = toXML.get(value.getClass());
        if (sType == null) {
            sType = value.getClass().getName();
            if (sType.startsWith(JAVA_LANG)) {
                sType = sType.substring(JAVA_LANG.length());
            }
        }

        // Colors go through Utils.getTextForColor instead of toString, matched by
        // Utils.getColorForText in setValue.
        if ("Color".equals(sType)) //$NON-NLS-1$
        {
            sValue = Utils.getTextForColor((Color) value);
        } else {
            sValue = value.toString();
        }
        // Strings get no type attribute because setValue treats a missing type as String.
        if (value instanceof String) {
            sType = null;
        }

        String[][] attributes = { { TYPE, sType }, { VALUE, sValue } };


        for (String[] attribute : attributes) {
            if (attribute[1] != null) {
                writeAttribute(out, attribute[0], attribute[1]);
            }
        }
    }

    /**
     * The short name is the text after the last dot, so a nested class keeps its outer prefix, for
     * example Outer$Inner; registering a second class with the same short name replaces it in
     * fromXML.
     */
    protected static void put(Class<?> clazz) {
        String name = clazz.getName();
        name = name.substring(name.lastIndexOf('.') + 1);
        toXML.put(clazz, name);
        fromXML.put(name, clazz);
    }

    /**
     * Encodes a string for use in XML reference.
     * One way to do it...
     *
     * @param clear unencoded string
     * @return encoded string
     */
    public static String encode(String clear) {
        // Null and empty strings are returned unchanged.
        if ((clear == null) || (clear.length() == 0)) {
            return (clear);
        }
        // The ampersand is replaced first so the ampersands added by the later entities are not
        // escaped again: "<" becomes "&lt;", not "&amp;lt;".
        String entities[][] = {
                { "&", "&amp;" },
                { "<", "&lt;" },
                { ">", "&gt;" },
                { "\"", "&quot;" },
                { "'", "&apos;" },
        };
        for (String[] entity : entities) {
            // replaceAll takes a regex, and none of these five characters is special in a regex,
            // so no quoting is needed.
            clear = clear.replaceAll(entity[0], entity[1]);
        }
        return (clear);
    }

    /**
     * Decodes a string for use in XML reference.
     * One way to do it...
     *
     * @param encoded encoded string
     * @return clear string
     */
    public static String decode(String encoded) {
        // Null and empty strings are returned unchanged, as in encode.
        if ((encoded == null) || (encoded.length() == 0)) {
            return (encoded);
        }

        String entities[][] = {
                { "&", "&amp;" },
                { "<", "&lt;" },
                { ">", "&gt;" },
                { "\"", "&quot;" },
                { "'", "&apos;" },
        };
        for (String[] entity : entities) {
            encoded = encoded.replaceAll(entity[1], entity[0]);
        }
        return (encoded);
    }
    
    protected static final String[][] XML_CHARACTERS = {
        { "&", "&amp;" }, { "<", "&lt;"  }, { ">", "&gt;" }, { "\"", "&quot;" }, { "'", "&apos;" }  
    };

    /**
     * SAX callback that merges the parsed document into an existing tree: current is the cursor
     * for the entry being read, and charBuffer collects the text of comment and list elements
     * between their start and end tags.
     */
    protected static class NodeHandler
            extends DefaultHandler {
        protected Node current;
        protected StringBuilder charBuffer = new StringBuilder();

        NodeHandler(Node current) {
            this.current = current;
        }

        public void startElement(String nsURI, String sName, String qName,
                Attributes attrs)
                throws SAXException {
            // The name is read for every element but used only for entry.
            String name = decode(attrs.getValue(NAME));
            // The root element creates no node; the target node takes its place and its name is
            // cleared.
            if (ROOT.equals(qName)) {
                current.setName(null);
            } else if (NODE.equals(qName)) {
                // An existing child with the same name is reused, so values are overwritten and
                // unrelated children are kept; otherwise a new Node is created with the current
                // node as its parent.
                Node child = current.getChild(name);
                if (child == null) {
                    current = new Node(current, name);
                } else {
                    current = child;
                }
            } else if (COMMENT.equals(qName)) {
                // Clearing the buffer drops the whitespace collected between earlier tags, so only
                // this element's text is kept.
                charBuffer.setLength(0);
            } else if (LIST.equals(qName)) {
                charBuffer.setLength(0);
            } else {
                // Any other tag aborts parsing, and read then returns false.
                throw new SAXException("unknown tag >" + qName + "<"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            try {
                // A value that cannot be built is only printed, so parsing goes on and the entry
                // keeps its earlier value.
                setValue(attrs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only an entry carries the flag, and it is set after the value, which it would block.
            if (NODE.equals(qName)) {
                // A missing readOnly attribute yields false, so a reused entry that was read-only
                // becomes writable again.
                current.setReadOnly(Boolean.valueOf(attrs.getValue(READONLY)));
            }
        }

        public void characters(char buf[], int offset, int len) {
            if (charBuffer != null) {
                charBuffer.append(buf, offset, len);
            }
        }

        public void endElement(String namespaceURI, String localName,
                String qName) {
            // Text is applied only when the buffer is not empty, so an empty comment element
            // leaves the existing comment in place.
            if (charBuffer.length() > 0) {
                String text = decode(charBuffer.toString());
                if (COMMENT.equals(qName)) {
                    current.setComment(text);
                } else if (LIST.equals(qName)) {
                    String lines[] = Utils.getLines(text, true, true);
                    // The list is the entry's value, also for an entry read as read-only.
                    boolean readOnly = current.isReadOnly();
                    current.setReadOnly(false);
                    current.setValue(lines);
                    current.setReadOnly(readOnly);
                }
                charBuffer.setLength(0);
            }
            // Closing an entry moves the cursor back to the parent; the root check keeps the
            // cursor from moving above the top of the tree.
            if (NODE.equals(qName)) {
                if (!current.isRoot()) {
                    current = current.getParent();
                }
            }
        }

        /**
         * Builds the node's value from the type and value attributes: with neither, the value is
         * left unchanged; without a type, String is assumed; Color and Unit go through their
         * helper methods, and everything else goes through a resolved class and one of its
         * constructors.
         */
        protected void setValue(Attributes attrs) throws Exception {
            String type = attrs.getValue(TYPE);
            type = decode(type);
            String value = attrs.getValue(VALUE);
            value = decode(value);

            if ((value == null) && (type == null)) {
                return;
            }
            if (type == null) {
                type = "String"; //$NON-NLS-1$
            }
            Class clazz = null;
            if ("Color".equals(type)) //$NON-NLS-1$
            {
                current.setValue(Utils.getColorForText(value));
                return;
            }
            if ("Unit".equals(type)) {
                current.setValue(Units.getUnit(value));
                return;
            }
            
            // Integer.decode also accepts hex and octal forms, so "0x1F" gives 31; if it fails,
            // clazz stays null and resolution falls through to Class.forName and constructor
            // matching.
            if ("Integer".equals(type)) {
                try {
                    current.setValue(Integer.decode(value));
                    return;
                }catch (NumberFormatException e){
                    /* fall through */
                }
            }else{
                // Registered short names are looked up first; otherwise the name is tried as a
                // full class name, then with java.lang. in front, so "Long" resolves to
                // java.lang.Long, and a second failure propagates to startElement.
                clazz = fromXML.get(type);
            }
            
            if (clazz == null) {
                try {
                    clazz = Class.forName(type);
                } catch (ClassNotFoundException e) {
                    clazz = Class.forName(JAVA_LANG + type);
                }
            }
            
            if (clazz == null) {
                throw new NoClassDefFoundError(type);
            }
            // The value is classified once up front; the flags decide which single-parameter
            // constructor may receive it.
            boolean isInt = Utils.isInteger(value);
            boolean isDouble = Utils.isDouble(value);
            boolean isTrue = Utils.isTrue(value);
            boolean isBoolean = isTrue || Utils.isFalse(value);
            Constructor[] constructors = clazz.getConstructors();
            
            // Constructors are tried in the order getConstructors returns them and the first match
            // wins, so for Double with value "2.5" either Double(double) or Double(String) may be
            // used; a constructor that throws is skipped, and if none matches, the value stays
            // unchanged.
            for (Constructor ctor : constructors) {
                Class[] parms = ctor.getParameterTypes();
                if (parms == null) {
                    continue;
                }

                // A type given without a value is built with the no-argument constructor.
                if ((value == null) && (parms.length == 0)) {
                    current.setValue(ctor.newInstance());
                    return;
                }

                if (parms.length != 1) {
                    continue;
                }
                try {
                    if (String.class.equals(parms[0])) {
                        current.setValue(ctor.newInstance(value));
                        return;
                    }
                    if (isInt && (Integer.class.equals(parms[0]) || int.class.equals(parms[0]))) {
                        current.setValue(ctor.newInstance(new Integer(value)));
                        return;
                    }
                    if (isDouble && (Double.class.equals(parms[0]) || double.class.equals(parms[0]))) 
                    {
                        current.setValue(ctor.newInstance(new Double(value)));
                        return;
                    }
                    if (isBoolean && (Boolean.class.equals(parms[0]) || boolean.class.equals(parms[0]))) 
                    {
                        current.setValue(ctor.newInstance(new Boolean(isTrue)));
                        return;
                    }
                } catch (Exception e) {
                    continue;
                }
            }
        }
    };
}
