// Stand-in for the host platform: HR object helpers, handed on to commons-lang3.
package kd.hr.hbp.common.util;

import org.apache.commons.lang3.ObjectUtils;

public class HRObjectUtils {
    private HRObjectUtils() {
    }

    /**
     * Null, or an empty string, array, collection or map.
     */
    public static boolean isEmpty(Object obj) {
        return ObjectUtils.isEmpty(obj);
    }
}
