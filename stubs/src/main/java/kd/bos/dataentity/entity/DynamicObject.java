// Stand-in for the host platform: a data object (a record, a reference or an entry row) held as a map of
// field values. A reference is a DynamicObject holding at least its id; a reference held as a number reads
// as the stored record with that id, as the platform loads it.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.DataStore;

public class DynamicObject {

    private final DynamicObjectType dynamicObjectType;

    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject() {
        this(null);
    }

    public DynamicObject(DynamicObjectType dynamicObjectType) {
        this.dynamicObjectType = dynamicObjectType;
    }

    public DynamicObjectType getDynamicObjectType() {
        return dynamicObjectType;
    }

    /**
     * The raw field map, live: the data store and the copy helpers work on it.
     */
    public Map<String, Object> getValues() {
        return values;
    }

    public Object get(String key) {
        int dot = key.indexOf('.');
        if (dot < 0) {
            if (!values.containsKey(key) && key.endsWith("_id")) {
                return idOf(values.get(key.substring(0, key.length() - 3)));
            }
            return values.get(key);
        }
        Object head = get(key.substring(0, dot));
        String rest = key.substring(dot + 1);
        if (head instanceof Number && !"id".equals(rest)) {
            head = getDynamicObject(key.substring(0, dot));
        }
        if (head instanceof DynamicObject) {
            return ((DynamicObject) head).get(rest);
        }
        if (head instanceof Number && "id".equals(rest)) {
            return head;
        }
        return null;
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public boolean containsProperty(String key) {
        return values.containsKey(key);
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public long getLong(String key) {
        Object value = idOf(get(key));
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null || value.toString().isEmpty() ? 0L : Long.parseLong(value.toString());
    }

    public int getInt(String key) {
        return (int) getLong(key);
    }

    public boolean getBoolean(String key) {
        Object value = get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return value != null && ("1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString()));
    }

    public BigDecimal getBigDecimal(String key) {
        Object value = get(key);
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        return value == null || value.toString().isEmpty() ? BigDecimal.ZERO : new BigDecimal(value.toString());
    }

    public Date getDate(String key) {
        return (Date) get(key);
    }

    /**
     * A reference held as a number is the stored record with that id, loaded once and kept in its place;
     * without a stored record it is a reference holding only the id.
     */
    public DynamicObject getDynamicObject(String key) {
        Object value = get(key);
        if (value instanceof Number) {
            if (((Number) value).longValue() == 0L) {
                return null;
            }
            DynamicObject record = DataStore.get().load(((Number) value).longValue());
            if (record != null) {
                values.put(key, record);
                return record;
            }
            DynamicObject reference = new DynamicObject();
            reference.set("id", ((Number) value).longValue());
            return reference;
        }
        return (DynamicObject) value;
    }

    public DynamicObjectCollection getDynamicObjectCollection(String key) {
        Object value = get(key);
        if (value instanceof DynamicObjectCollection) {
            return (DynamicObjectCollection) value;
        }
        DynamicObjectCollection rows = new DynamicObjectCollection(new DynamicObjectType(key));
        values.put(key, rows);
        return rows;
    }

    private static Object idOf(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject) value).get("id") : value;
    }
}
