/*
 * Assessment status codes of a job-grade assessment application (assessstatus). The code "30"
 * (terminated) is written as a literal where it is needed and has no constant here.
 */
package kd.tdc.tjga.common.enums;

/**
 * 评定状态
 */
public enum AssessStatusEnum {
    /**
     * 待申报
     */
    WAITAPPLY("10"),
    /**
     * 流程中
     */
    PROCESSING("20"),
    /**
     * 已完成
     */
    COMPLETED("40"),
    /**
     * 已中断
     */
    BREAKUP("50");

    private final String value;

    AssessStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
