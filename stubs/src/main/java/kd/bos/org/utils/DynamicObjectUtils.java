// Stand-in for the host platform: copies the properties of one data object onto another.
package kd.bos.org.utils;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class DynamicObjectUtils {
    private DynamicObjectUtils() {
    }

    /**
     * Every property of {@code from} but {@code id} is set on {@code to}; entry rows are copied as new rows
     * without their ids.
     */
    public static void copy(DynamicObject from, DynamicObject to) {
        for (Map.Entry<String, Object> property : from.getValues().entrySet()) {
            String key = property.getKey();
            Object value = property.getValue();
            if ("id".equals(key)) {
                continue;
            }
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = (DynamicObjectCollection) value;
                DynamicObjectCollection newRows = new DynamicObjectCollection(rows.getDynamicObjectType());
                for (DynamicObject row : rows) {
                    DynamicObject newRow = newRows.addNew();
                    copy(row, newRow);
                }
                to.set(key, newRows);
            } else {
                to.set(key, value);
            }
        }
    }
}
