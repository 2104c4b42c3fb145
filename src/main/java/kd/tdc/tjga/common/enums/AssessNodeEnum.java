/*
 * Process node codes of a job-grade assessment application (assessnode), from the employee's own
 * application through review arrangement and review to result approval.
 */
package kd.tdc.tjga.common.enums;

/**
 * 评定当前节点
 */
public enum AssessNodeEnum {
    /**
     * 个人申请
     */
    EMPAPPLY("10"),
    /**
     * 评议安排
     */
    REVIEW_ARRANGE("20"),
    /**
     * 评议
     */
    REVIEW("30"),
    /**
     * 结果审批
     */
    RESULT_APPROVAL("40");

    private final String value;

    AssessNodeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
