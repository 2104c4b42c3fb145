/*
 * Evaluation dimension codes of a review (judgeevalway).
 */
package kd.tdc.tjga.common.enums;

/**
 * 评价维度
 */
public enum JudgeEvalWayEnum {
    /**
     * 评价事项总览
     */
    EVALUATION_ITEM_GENERAL("1");

    private final String value;

    JudgeEvalWayEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
