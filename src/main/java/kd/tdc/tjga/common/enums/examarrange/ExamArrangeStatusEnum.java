/*
 * Arrangement status codes of an exam schedule (examinestatus), from not arranged through
 * arranged to completed.
 */
package kd.tdc.tjga.common.enums.examarrange;

/**
 * 评议安排状态
 */
public enum ExamArrangeStatusEnum {
    /**
     * 未安排
     */
    NOT_ARRANGED("00"),
    /**
     * 未开始
     */
    NOT_START("10"),
    /**
     * 已安排
     */
    ARRANGED("20"),
    /**
     * 已完成
     */
    COMPLETED("30");

    private final String status;

    ExamArrangeStatusEnum(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
