/*
 * Assessment result codes of a job-grade assessment application (assessresult).
 */
package kd.tdc.tjga.common.enums;

/**
 * 评定结果
 */
public enum AssessResultEnum {
    /**
     * 无效
     */
    INVALID("40");

    private final String value;

    AssessResultEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
