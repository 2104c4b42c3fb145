/*
 * Object helpers of the job-grade assessment application. getLongValOfObject reads a long from a
 * field value that may be a reference (its id), a number (itself) or null (0).
 */
package kd.tdc.tjga.common.util;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 对象工具类
 */
public final class TjgaObjectUtils {

    private TjgaObjectUtils() {
    }

    /**
     * @Description 取对象的长整型值：基础资料取其id，数值取其本身，空值取0
     * @param obj 字段值
     */
    public static long getLongValOfObject(Object obj) {
        if (obj instanceof DynamicObject) {
            return ((DynamicObject) obj).getLong("id");
        }
        if (obj instanceof Number) {
            return ((Number) obj).longValue();
        }
        return 0L;
    }
}
