/*
 * Application type codes of a job-grade assessment application (applytype): the common promotion
 * channel or the green channel.
 */
package kd.tdc.tjga.common.enums;

/**
 * 申请类型
 */
public enum ApplyTypeEnum {
    /**
     * 常规晋升
     */
    APPLY_TYPE_COMMON("1"),
    /**
     * 绿色通道
     */
    APPLY_TYPE_GREEN("2");

    private final String value;

    ApplyTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
