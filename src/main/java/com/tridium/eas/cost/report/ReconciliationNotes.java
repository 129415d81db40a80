/*
 * Keeps a named, ordered list of ReconciliationNote objects so it can be read from and written to
 * XML as one report element. Notes arrive through addNote, either directly or when the XML reader
 * passes decoded children to addChildObject. getChildObjects returns the same notes for encoding.
 * No text content is encoded, so a note list round-trips only through its child objects. The list
 * is stored as a plain array that is rebuilt on each add and remove.
 */
package com.tridium.eas.cost.report;

import com.tridium.eas.xml.XmlSupport;

public class ReconciliationNotes implements XmlSupport
{
    ////////////////////////////////////////////////////////////////
    //Constructors
    ////////////////////////////////////////////////////////////////

    public ReconciliationNotes()
    {
    }

    public ReconciliationNotes(String name)
    {
        setName(name);
    }

    public ReconciliationNotes(String name, ReconciliationNote[] reconciliationNotes)
    {
        setName(name);
        setReconciliationNotes(reconciliationNotes);
    }

    ////////////////////////////////////////////////////////////////
    //Attributes
    ////////////////////////////////////////////////////////////////

    private String name = "-";
    public String getName() { return name; }
    /**
     * An empty name is stored as "-", the same as the field's default, so toString and
     * toDebugString never show a blank name.
     */
    public void setName(String name)
    {
        if (name.equals(""))
            this.name = "-";
        else
            this.name = name;
    }

    /**
     * Null means no notes have been added. removeNote treats null and a zero-length array alike,
     * and getChildObjects returns null for both.
     */
    private ReconciliationNote[] reconciliationNotes = null;
    public ReconciliationNote[] getReconciliationNotes() { return reconciliationNotes; }
    public void setReconciliationNotes(ReconciliationNote[] reconciliationNotes)
    {
        this.reconciliationNotes = reconciliationNotes;
    }

    /**
     * Adds a note by replacing the whole array with one that is one slot longer, or replaces an
     * existing note that has the same name. For example, with notes named A and B, adding a new B
     * overwrites slot 1 and keeps two notes, while adding C gives A, B, C. Through this method
     * names stay unique, but setReconciliationNotes can install any array. A null argument is
     * ignored.
     */
    public void addNote(ReconciliationNote reconciliationNote)
    {
        if (reconciliationNote == null)
            return;

        if (reconciliationNotes == null)
        {
            reconciliationNotes = new ReconciliationNote[1];
            reconciliationNotes[0] = reconciliationNote;
            return;
        }
        else
        {
            ReconciliationNote[] bigArray = new ReconciliationNote[reconciliationNotes.length + 1];
            for (int i=0; i<reconciliationNotes.length; i++)
            {
                // A name match is written into the current array in place, and the partly filled
                // copy is dropped. The length does not change, and the new note takes the old
                // note's position.
                if (reconciliationNote.getName().equals(reconciliationNotes[i].getName()))
                {
                    reconciliationNotes[i] = reconciliationNote;
                    return;
                }
                bigArray[i] = reconciliationNotes[i];
            }
            bigArray[reconciliationNotes.length] = reconciliationNote;
            reconciliationNotes = bigArray;
        }
    }

    /**
     * Finds the first note that is equal to the argument by equals and rebuilds the array without
     * that slot, keeping the order of the rest. If nothing matches, the array is left untouched.
     * Removing the last note leaves a zero-length array rather than null.
     */
    public void removeNote(ReconciliationNote reconciliationNote)
    {
        if ((reconciliationNotes == null) || (reconciliationNotes.length <= 0))
            return;

        int whichNote = -1;  //index in array to remove
        for (int i=0; i<reconciliationNotes.length; i++)
        {
            if (reconciliationNotes[i].equals(reconciliationNote))
            {
                whichNote = i;
                break;
            }
        }

        if (whichNote >= 0)
        {
            ReconciliationNote[] littleArray = new ReconciliationNote[reconciliationNotes.length-1];
            int index = 0;
            for (int i=0; i<reconciliationNotes.length; i++)
            {
                if (i != whichNote)
                {
                    littleArray[index] = reconciliationNotes[i];
                    index++;
                }
            }
            reconciliationNotes = littleArray;
        }
    }

    ////////////////////////////////////////////////////////////////
    //Java Overrides
    ////////////////////////////////////////////////////////////////

    public String toString()
    {
        return getName();
    }

    public String toDebugString()
    {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append("\nname: " + getName());
        return sbuf.toString();
    }

    ////////////////////////////////////////////////////////////////
    //XmlSupport Implementation
    ////////////////////////////////////////////////////////////////

    public static String TYPE = "ReconciliationNotes";
    public String getType() { return TYPE; }

    /**
     * Used while decoding XML. Children that are not ReconciliationNote objects are ignored, and
     * notes are merged by name through addNote.
     */
    public void addChildObject(XmlSupport newObject)
    {
        if (newObject == null)
            return;

        if (newObject instanceof ReconciliationNote)
            addNote((ReconciliationNote)newObject);
    }

    /**
     * Returns null, not an empty array, when there are no notes. The array is a new copy, so
     * changing it does not change the stored list.
     */
    public XmlSupport[] getChildObjects()
    {
        XmlSupport[] children = null;
        int totalLength = 0;
        if (getReconciliationNotes() != null)
            totalLength += getReconciliationNotes().length;

        if (totalLength > 0)
        {
            children = new XmlSupport[totalLength];
            int index = 0;
            if (getReconciliationNotes() != null)
            {
                XmlSupport[] kids = getReconciliationNotes();
                for (int i=0; i<kids.length; i++)
                {
                    children[index] = kids[i];
                    index++;
                }
            }
        }
        return children;
    }

    public String encodeToString()
    {
        return null;
    }

    public void decodeFromString(String str)
    {
    }
}
