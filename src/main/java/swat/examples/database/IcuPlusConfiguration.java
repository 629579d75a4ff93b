/*
 * Holds fixed in-memory schema data for the tables user, position, buddy and hotspot: the class
 * behind each table, its ordered column names, column types, unique keys, property names and
 * referenced tables. The constructor fills the maps once and the getters only look them up. Column
 * and property lists are parallel, so the property of a column is the entry at the same index,
 * which getPropertyname relies on. The init methods are protected so a subclass can replace one
 * table's data.
 */
package swat.examples.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IcuPlusConfiguration implements DatabaseInterfaceConfiguration {

    /**
     * classnames = { key = tablename, value = classname }
     */
    protected Map classnames = new HashMap();

    /**
     * columnTypes = { key = tablename, value = columns }
     * 
     * columns = { key = columnname, value = type }
     */
    private Map columnTypes = new HashMap();

    /**
     * columnnames = { key = tablename, value = ColumnNamesList }
     */
    private Map columnnames = new HashMap();

    /**
     * uniquecolumns = { key = tablename, value = UniqueColumns }
     * 
     * UniqueColumns = { key = uniquename, value = ColumnNamesList }
     * 
     * ColumnNamesList = { column1, column2, ..., columnN }
     */
    private Map uniquecolumns = new HashMap();

    /**
     * propertynames = { key = tablename, value = PropertyNamesList }
     */
    private Map propertynames = new HashMap();

    /**
     * referenceTablename = { key = tablename, value = columns }
     * 
     * columns = { key = columnname, value = reftablename }
     */
    private Map referenceTablename = new HashMap();

    /**
     * initClassnames runs first and each later init adds one table independently. Since
     * initClassnames is called from this constructor, an override in a subclass runs during this
     * call.
     */
    public IcuPlusConfiguration() {
        initClassnames();
        initUser();
        initPosition();
        initBuddy();
        initHotSpot();
    }

    /**
     * These class names are loaded with Class.forName by PropertyManager to reach the fields of
     * each table's objects.
     */
    protected void initClassnames() {
        classnames.put("user", "ICUPlus.ICUPlusGlobal_ICUPlus_User");
        classnames.put("position", "ICUPlus.ICUPlusGlobal_ICUPlus_Position");
        classnames.put("buddy", "ICUPlus.ICUPlusGlobal_ICUPlus_Buddy");
        classnames.put("hotspot", "ICUPlus.ICUPlusGlobal_ICUPlus_HotSpot");
    }

    /**
     * Column order matters: getPropertyname pairs each column with the property at the same index
     * of the property list.
     */
    protected void initUser() {
        {
            List columnnamelist = new ArrayList();
            columnnamelist.add("id");
            columnnamelist.add("stat");
            columnnamelist.add("staticId");
            columnnamelist.add("userName");
            columnnamelist.add("position");
            this.columnnames.put("user", columnnamelist);
        }

        {
            // Types are stored boxed as Integer and unboxed again by getColumnType.
            Map type = new HashMap();
            type.put("id", new Integer(PropertyManager.TYPE_INTEGER));
            type.put("stat", new Integer(PropertyManager.TYPE_INTEGER));
            type.put("staticId", new Integer(PropertyManager.TYPE_STRING));
            type.put("userName", new Integer(PropertyManager.TYPE_STRING));
            // A reference column holds an object; its target table comes from referenceTablename
            // below.
            type.put("position", new Integer(PropertyManager.TYPE_REFERENCE));
            this.columnTypes.put("user", type);
        }

        {
            // Each unique key maps a name to its columns; here there are three single-column keys,
            // so id, staticId and userName are each checked on their own.
            Map uniquelist = new HashMap();
            {
                List list = new ArrayList();
                list.add("id");
                uniquelist.put("id", list);
            }
            {
                List list = new ArrayList();
                list.add("staticId");
                uniquelist.put("staticId", list);
            }
            {
                List list = new ArrayList();
                list.add("userName");
                uniquelist.put("userName", list);
            }
            this.uniquecolumns.put("user", uniquelist);
        }

        {
            // Paired with the column list by index: column "userName" at index 3 gets property
            // "username", so getPropertyname("user", "userName") returns "username", the field
            // name reflection looks up.
            List propertynameslist = new ArrayList();
            propertynameslist.add("id");
            propertynameslist.add("stat");
            propertynameslist.add("staticId");
            // TODO denne er case-sensitiv?
            propertynameslist.add("username");
            propertynameslist.add("position");
            this.propertynames.put("user", propertynameslist);
        }

        {
            Map referencelist = new HashMap();
            referencelist.put("position", "position");
            this.referenceTablename.put("user", referencelist);
        }
    }

    /**
     * Position has no reference columns and so no referenceTablename entry;
     * getReferenceTablename("position", ...) throws NullPointerException.
     */
    protected void initPosition() {
        {
            List columnnamelist = new ArrayList();
            columnnamelist.add("id");
            columnnamelist.add("x");
            columnnamelist.add("y");
            columnnamelist.add("date");
            this.columnnames.put("position", columnnamelist);
        }

        {
            Map type = new HashMap();
            type.put("id", new Integer(PropertyManager.TYPE_INTEGER));
            // x, y and date are stored and compared as strings.
            type.put("x", new Integer(PropertyManager.TYPE_STRING));

            type.put("y", new Integer(PropertyManager.TYPE_STRING));
            type.put("date", new Integer(PropertyManager.TYPE_STRING));
            this.columnTypes.put("position", type);
        }

        {
            Map uniquelist = new HashMap();
            {
                List list = new ArrayList();
                list.add("id");
                uniquelist.put("id", list);
            }
            this.uniquecolumns.put("position", uniquelist);
        }

        {
            List propertynameslist = new ArrayList();
            propertynameslist.add("id");
            propertynameslist.add("x");
            propertynameslist.add("y");
            propertynameslist.add("date");
            this.propertynames.put("position", propertynameslist);
        }
    }

    /**
     * Buddy links two users: both of its reference columns point to the user table.
     */
    protected void initBuddy() {
        {
            List columnnamelist = new ArrayList();
            columnnamelist.add("id");
            columnnamelist.add("status");
            columnnamelist.add("isUser");
            columnnamelist.add("inBuddylistOf");
            this.columnnames.put("buddy", columnnamelist);
        }

        {
            Map type = new HashMap();
            type.put("id", new Integer(PropertyManager.TYPE_INTEGER));
            type.put("status", new Integer(PropertyManager.TYPE_INTEGER));
            type.put("isUser", new Integer(PropertyManager.TYPE_REFERENCE));
            type.put("inBuddylistOf", new Integer(PropertyManager.TYPE_REFERENCE));
            this.columnTypes.put("buddy", type);
        }

        {
            Map uniquelist = new HashMap();
            {
                List list = new ArrayList();
                list.add("id");
                uniquelist.put("id", list);
            }

            {
                // Composite key: the pair (isUser, inBuddylistOf) must be unique together,
                // compared as referenced ids, so ("5", "9") clashes only with a row holding both.
                List list = new ArrayList();
                list.add("isUser");
                list.add("inBuddylistOf");
                uniquelist.put("userBuddy", list);
            }
            this.uniquecolumns.put("buddy", uniquelist);
        }

        {
            List propertynameslist = new ArrayList();
            propertynameslist.add("id");
            propertynameslist.add("status");
            propertynameslist.add("isUser");
            propertynameslist.add("inBuddylistOf");
            this.propertynames.put("buddy", propertynameslist);
        }

        {
            Map referencelist = new HashMap();
            referencelist.put("isUser", "user");
            referencelist.put("inBuddylistOf", "user");
            this.referenceTablename.put("buddy", referencelist);
        }
    }

    protected void initHotSpot() {
        {
            List columnnamelist = new ArrayList();
            columnnamelist.add("id");
            columnnamelist.add("name");
            columnnamelist.add("isAt");
            columnnamelist.add("ownedBy");
            this.columnnames.put("hotspot", columnnamelist);
        }

        {
            Map type = new HashMap();
            type.put("id", new Integer(PropertyManager.TYPE_INTEGER));
            type.put("name", new Integer(PropertyManager.TYPE_STRING));
            type.put("isAt", new Integer(PropertyManager.TYPE_REFERENCE));
            type.put("ownedBy", new Integer(PropertyManager.TYPE_REFERENCE));
            this.columnTypes.put("hotspot", type);
        }

        {
            Map uniquelist = new HashMap();
            {
                List list = new ArrayList();
                list.add("id");
                uniquelist.put("id", list);
            }

            {
                // A hotspot name must be unique per owner; the same name under another owner
                // passes.
                List list = new ArrayList();
                list.add("name");
                list.add("ownedBy");
                uniquelist.put("nameOwnedBy", list);
            }
            this.uniquecolumns.put("hotspot", uniquelist);
        }

        {
            List propertynameslist = new ArrayList();
            propertynameslist.add("id");
            propertynameslist.add("name");
            propertynameslist.add("isAt");
            propertynameslist.add("ownedBy");
            this.propertynames.put("hotspot", propertynameslist);
        }

        {
            Map referencelist = new HashMap();
            // isAt points to the position table and ownedBy to the user table.
            referencelist.put("isAt", "position");
            referencelist.put("ownedBy", "user");
            this.referenceTablename.put("hotspot", referencelist);
        }
    }

    /**
     * Returns null for an unknown table.
     */
    public String getClassname(String tablename) {
        return (String) this.classnames.get(tablename);
    }

    public List getColumnnames(String tablename) {
        return (List) this.columnnames.get(tablename);
    }

    public List getPropertynames(String tablename) {
        return (List) this.propertynames.get(tablename);
    }

    /**
     * Two-level lookup: an unknown table throws NullPointerException, an unknown column of a known
     * table returns null.
     */
    public String getReferenceTablename(String tablename, String columnname) {
        return (String) ((Map) this.referenceTablename.get(tablename)).get(columnname);
    }

    /**
     * Throws NullPointerException for an unknown table or column, since the missing Integer cannot
     * be unboxed.
     */
    public int getColumnType(String tablename, String columnname) {
        return ((Integer) ((Map) this.columnTypes.get(tablename)).get(columnname)).intValue();
    }

    /**
     * Maps each key name to its column list; null for an unknown table.
     */
    public Map getUniqueColumns(String tablename) {
        return (Map) this.uniquecolumns.get(tablename);
    }

    /**
     * Scans the columns by index and returns the property at the same position, so ("hotspot",
     * "ownedBy") finds index 3 and returns "ownedBy". An unknown column throws RuntimeException; a
     * property list shorter than the column list throws IndexOutOfBoundsException once the scan
     * passes its end.
     */
    public String getPropertyname(String tablename, String columnname) {
        List clist = getColumnnames(tablename);
        List plist = getPropertynames(tablename);
        for (int i = 0; i < clist.size(); i++) {
            String c = (String) clist.get(i);
            String p = (String) plist.get(i);
            if (c.equals(columnname)) {
                return p;
            }
        }
        throw new RuntimeException("Could not find property for column " + columnname
                + " in table " + tablename + ".");
    }

}
