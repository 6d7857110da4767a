package de.velrovia.common.util;

/**
 * Ueberprueft, ob ein String einen bestimmten Wert hat, enthaelt etc.
 */
public class StringArrayChecker
{
    /** Sucht in einem Array nach einem Pattern. Gibt -1 zurueck, wenn nicht gefunden. */
    public static int getEquals (String[] args, String pattern, boolean ignoreCase)
    {
        if (args == null) return -1;
        // The pattern is lowercased once here, and each entry is lowercased per comparison, so
        // both sides use the default locale's lowercase mapping.
        if (pattern != null && ignoreCase) pattern = pattern.toLowerCase ();
        for (int i = 0; i < args.length; i++)
        {
            // A null entry matches only a null pattern, so a null pattern finds the first null
            // slot.
            if (args[i] == null)
            {
                if (pattern == null) return i;
            }
            else
            {
                if (ignoreCase)
                {
                    if (args[i].toLowerCase ().equals (pattern)) return i;
                }
                else
                {
                    // A null pattern never equals a non-null entry, so the search moves on to the
                    // next slot.
                    if (args[i].equals (pattern)) return i;
                }
            }
        }
        return -1;
    }
    
    /** Sucht in einem Array nach einem Pattern. Gibt -1 zurueck, wenn nicht gefunden. */
    public static int getStartsWith (String[] args, String pattern, boolean ignoreCase)
    {
        if (args == null) return -1;
        if (pattern != null && ignoreCase) pattern = pattern.toLowerCase ();
        for (int i = 0; i < args.length; i++)
        {
            if (args[i] == null)
            {
                if (pattern == null) return i;
            }
            else
            {
                if (ignoreCase)
                {
                    if (args[i].toLowerCase ().startsWith (pattern)) return i;
                }
                else
                {
                    if (args[i].startsWith (pattern)) return i;
                }
            }
        }
        return -1;
    }
    
    /** Sucht in einem Array nach einem Pattern. Gibt -1 zurueck, wenn nicht gefunden. */
    public static int getEndsWith (String[] args, String pattern, boolean ignoreCase)
    {
        if (args == null) return -1;
        if (pattern != null && ignoreCase) pattern = pattern.toLowerCase ();
        for (int i = 0; i < args.length; i++)
        {
            if (args[i] == null)
            {
                if (pattern == null) return i;
            }
            else
            {
                if (ignoreCase)
                {
                    if (args[i].toLowerCase ().endsWith (pattern)) return i;
                }
                else
                {
                    if (args[i].endsWith (pattern)) return i;
                }
            }
        }
        return -1;
    }

    /** Sucht in einem Array nach einem Pattern. Gibt -1 zurueck, wenn nicht gefunden. */
    public static int getContains (String[] args, String pattern, boolean ignoreCase)
    {
        if (args == null) return -1;
        if (pattern != null && ignoreCase) pattern = pattern.toLowerCase ();
        for (int i = 0; i < args.length; i++)
        {
            if (args[i] == null)
            {
                if (pattern == null) return i;
            }
            else
            {
                if (ignoreCase)
                {
                    // With ignoreCase, "Port=1" is found by the pattern "RT", because both sides
                    // are lowercased before indexOf.
                    if (args[i].toLowerCase ().indexOf (pattern) > -1) return i;
                }
                else
                {
                    if (args[i].indexOf (pattern) > -1) return i;
                }
            }
        }
        return -1;
    }

    /** Sucht im Array den ersten Eintrag, mit dem s beginnt. Gibt -1 zurueck, wenn nicht gefunden. */
    public static int getStartsWith (String s, String[] args, boolean ignoreCase)
    {
        if (args == null) return -1;
        // Here the roles are reversed: the array holds the prefixes, and s is the text being
        // tested.
        if (s != null && ignoreCase) s = s.toLowerCase ();
        for (int i = 0; i < args.length; i++)
        {
            if (args[i] == null)
            {
                if (s == null) return i;
            }
            else
            {
                if (ignoreCase)
                {
                    // The first entry that s starts with wins, even if a longer entry also
                    // matches; for s "abc", {"a","ab"} returns 0.
                    if (s.startsWith (args[i].toLowerCase ())) return i;
                }
                else
                {
                    if (s.startsWith (args[i])) return i;
                }
            }
        }
        return -1;
    }
    
    /** Sucht im Array den ersten Eintrag, mit dem s endet. Gibt -1 zurueck, wenn nicht gefunden. */
    public static int getEndsWith (String s, String[] args, boolean ignoreCase)
    {
        if (args == null) return -1;
        if (s != null && ignoreCase) s = s.toLowerCase ();
        for (int i = 0; i < args.length; i++)
        {
            if (args[i] == null)
            {
                if (s == null) return i;
            }
            else
            {
                if (ignoreCase)
                {
                    if (s.endsWith (args[i].toLowerCase ())) return i;
                }
                else
                {
                    if (s.endsWith (args[i])) return i;
                }
            }
        }
        return -1;
    }

    /** Sucht im Array den ersten Eintrag, der in s enthalten ist. Gibt -1 zurueck, wenn nicht gefunden. */
    public static int getContains (String s, String[] args, boolean ignoreCase)
    {
        if (args == null) return -1;
        if (s != null && ignoreCase) s = s.toLowerCase ();
        for (int i = 0; i < args.length; i++)
        {
            if (args[i] == null)
            {
                if (s == null) return i;
            }
            else
            {
                if (ignoreCase)
                {
                    if (s.indexOf (args[i].toLowerCase ()) > -1) return i;
                }
                else
                {
                    if (s.indexOf (args[i]) > -1) return i;
                }
            }
        }
        return -1;
    }

    /** Sucht ob es Gleichheiten in den 2 Arrays gibt. */
    public static int getEquals (String[] args1, String[] args2, boolean ignoreCase)
    {
        if (args1 == null || args2 == null) return -1;
        int index = -1;
        for (int i = 0; i < args1.length; i++)
        {
            // The index returned belongs to args2. Entries of args1 are tried in order, so args1
            // {"b","a"} with args2 {"a","b"} returns 1, not 0.
            index = getEquals (args2, args1[i], ignoreCase);
            if (index > -1) return index;
        }
        return -1;
    }

    /** Sucht in den Parametern nach einem bestimmten Argument
     * Beispiel: StringArrayChecker.getArgument (args, "port", null);
     * gibt gefundene Argumente mit dem Namen "port" als String zurueck: gesucht wurde: port=xx.
     * Falls nicht gefunden, wird der Standardwert zurueckgegeben. */
    public static String getArgument (String[] args, String name, String standardvalue)
    {
        // Matches the first entry that starts with name, ignoring case, so "port" also matches
        // "portal=5" if that entry comes first.
        int index = getStartsWith (args, name, true);
        if (index < 0) return standardvalue;
        // Without '=', indexOf gives -1 and substring(0) returns the whole entry. "port=8080"
        // gives "8080", while a bare "port" gives "port".
        int idx = args[index].indexOf ('=');
        return args[index].substring (idx + 1);
    }

    /** Kein Wert gefunden = false */
    public static boolean contains (String[] args, String s, boolean ignoreCase)
    {
        // This is a substring test, not equality: "x" is contained in "max=3".
        return getContains (args, s, ignoreCase) >= 0;
    }

    public static boolean contains (String[] args, String[] items, boolean ignoreCase)
    {
        if (items == null || args == null) return false;
        for (int i = 0; i < items.length; i++)
        {
            // True as soon as any item is a substring of any entry. The order of items only
            // affects how early the loop stops.
            if (getContains (args, items[i], ignoreCase) >= 0) return true;
        }
        return false;
    }
}
