/*
 * Status codes of a reviewer's examination: the examinestatus of an examine assessment and the
 * examstatus of an application's review-evaluation entry rows.
 */
package kd.tdc.tjga.common.enums;

/**
 * 审查状态
 */
public enum ExamStatusEnum {
    /**
     * 待考评
     */
    WAIT_EXAM("10"),
    /**
     * 已考评
     */
    ALREADY_EXAM("20"),
    /**
     * 已终止
     */
    ALREADY_TERMINATE("30");

    private final String value;

    ExamStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
