/*
 * Status codes of the grade/level change bill (tjga_batchchangegradelevel): the bill status of a
 * bill in approval and of a terminated bill, and the change status of a terminated change entry
 * row.
 */
package kd.tdc.tjga.common.constants;

/**
 * 定调级申请单常量
 */
public interface QuickChangeConstants {
    /**
     * 单据状态-审核中
     */
    String BILL_STATUS_PROCESSING = "B";

    /**
     * 单据状态-已终止
     */
    String BILL_STATUS_TERMINATED = "F";

    /**
     * 调整明细变动状态-已终止
     */
    String CHANGE_STATUS_TERMINATED = "3";
}
