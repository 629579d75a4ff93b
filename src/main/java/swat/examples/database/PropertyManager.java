/*
 * Reads and writes fields of stored objects by reflection: the table name gives the class through
 * the configuration's class names, and the property name is the declared field name. getInt and
 * getString check the requested type, the reference accessors pass field values through unchecked,
 * and each reflective failure is rethrown as RuntimeException. The type codes classify columns for
 * DatabaseImplementation.
 */
package swat.examples.database;

import java.lang.reflect.Field;

/**
 * Class for getting and invoking the methods to set and retrieve the property
 * values.
 */
public class PropertyManager {

    /**
     * Column type codes, as returned by the configuration's getColumnType and compared in
     * DatabaseImplementation.
     */
    public final static int TYPE_INTEGER = 0;

    public final static int TYPE_STRING = 1;

    public final static int TYPE_REFERENCE = 3;

    private DatabaseInterfaceConfiguration configuration = null;

    public PropertyManager(DatabaseInterfaceConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Field.getInt also reads byte, short and char fields by widening; other field types raise
     * IllegalArgumentException, which getValue reports together with the inputs.
     */
    public int getInt(String tablename, String propertyName, Object object) {
        Integer i = (Integer) getValue(tablename, propertyName, object, int.class, true);
        return i.intValue();
    }

    public void setInt(String tablename, String propertyName, Object object, int val) {
        setValue(tablename, propertyName, object, int.class, true, new Integer(val));
    }

    /**
     * Only a field declared exactly as String passes; any other type throws "Requested wrong
     * type".
     */
    public String getString(String tablename, String propertyName, Object object) {
        return (String) getValue(tablename, propertyName, object, String.class, true);
    }

    public void setString(String tablename, String propertyName, Object object, String val) {
        setValue(tablename, propertyName, object, String.class, true, val);
    }

    /**
     * Returns the field value as it is, null when it is unset.
     */
    public Object getReferenceObject(String tablename, String propertyName, Object object) {
        return getValue(tablename, propertyName, object, null, false);
    }

    public void setReferenceObject(String tablename, String propertyName, Object object, Object val) {
        setValue(tablename, propertyName, object, null, false, val);
    }

    /**
     * propertyName also serves as the column name for getReferenceTablename, so it must equal the
     * column name, as for buddy's isUser. A null reference gives 0.
     */
    public int getReferenceId(String tablename, String propertyName, Object object) {
        Object ro = getReferenceObject(tablename, propertyName, object);
        int id = 0;
        if (ro != null) {
            String reftablename = this.configuration.getReferenceTablename(
                    tablename, propertyName);
            id = getInt(reftablename, "id", ro);
        }
        return id;
    }

    public int columnType(String tablename, String columnname) {
        return this.configuration.getColumnType(tablename, columnname);
    }

    /**
     * getDeclaredField sees only fields declared on that class, not inherited ones, and with no
     * setAccessible call the field must be accessible from here, or IllegalAccessException
     * follows. The class is looked up again on each call.
     */
    private Object getValue(String tablename, String propertyName, Object object, Class type, boolean returnObject) {
        try {
            Class c = Class.forName(this.configuration.getClassname(tablename));

            Field f = c.getDeclaredField(propertyName);

            if (returnObject) {
                if (type.equals(int.class)) {
                    return new Integer(f.getInt(object));
                }
                else if (type.equals(String.class) && f.getType().equals(type)) {
                    return f.get(object);
                }
                else {
                    throw new RuntimeException("Requested wrong type '" + type.getName() + "'.");
                }
            }
            return f.get(object);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        } catch (SecurityException e) {
            throw new RuntimeException(e);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(
                    "Wrong argument for tablename=" + tablename
                            + ", propertyName=" + propertyName + ", type="
                            + type + ", object=" + object + ": "
                            + e.getMessage());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Mirrors getValue; the reference path sets any value without a type check.
     */
    private void setValue(String tablename, String propertyName, Object object, Class type, boolean returnObject, Object value) {
        try {
            Class c = Class.forName(this.configuration.getClassname(tablename));

            Field f = c.getDeclaredField(propertyName);

            if (returnObject) {
                if (type.equals(int.class)) {
                    f.setInt(object, ((Integer) value).intValue());
                }
                else if (type.equals(String.class) && f.getType().equals(type)) {
                    f.set(object, value);
                }
                else {
                    throw new RuntimeException("Requested wrong type '" + type.getName() + "'.");
                }
            }
            else {
                f.set(object, value);
            }
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        } catch (SecurityException e) {
            throw new RuntimeException(e);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Needs an accessible no-argument constructor; any failure is wrapped in RuntimeException.
     */
    public Object createObject(String tablename) {
        try {
            return Class.forName(this.configuration.getClassname(tablename)).newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
