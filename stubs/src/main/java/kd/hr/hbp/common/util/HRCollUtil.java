// Stand-in for the host platform: HR collection helpers, handed on to commons-collections4.
package kd.hr.hbp.common.util;

import java.util.Collection;

import org.apache.commons.collections4.CollectionUtils;

public class HRCollUtil {
    private HRCollUtil() {
    }

    public static boolean isEmpty(Collection<?> coll) {
        return CollectionUtils.isEmpty(coll);
    }
}
