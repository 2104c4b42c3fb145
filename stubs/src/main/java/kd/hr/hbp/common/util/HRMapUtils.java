// Stand-in for the host platform: HR map helpers, handed on to commons-collections4.
package kd.hr.hbp.common.util;

import java.util.Map;

import org.apache.commons.collections4.MapUtils;

public class HRMapUtils {
    private HRMapUtils() {
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return MapUtils.isNotEmpty(map);
    }
}
