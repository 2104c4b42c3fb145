/*
 * Reason codes behind the system's promotion advice on a promotion list row (sysreason).
 */
package kd.tdc.tjga.common.enums;

/**
 * 系统建议原因
 */
public enum SysAdviceReasonEnum {
    /**
     * 满足常规晋升条件
     */
    PASS_COMMON("1");

    private final String value;

    SysAdviceReasonEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
