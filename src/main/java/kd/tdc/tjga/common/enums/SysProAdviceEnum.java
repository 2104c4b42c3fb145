/*
 * Promotion advice codes on a promotion list row (supadvice): step up one grade or skip up.
 */
package kd.tdc.tjga.common.enums;

/**
 * 晋升建议
 */
public enum SysProAdviceEnum {
    /**
     * 逐级晋升
     */
    APPLY_TYPE_STEP_UP("1"),
    /**
     * 越级晋升
     */
    APPLY_TYPE_SKIP_UP("2");

    private final String value;

    SysProAdviceEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
