/*
 * Status codes of a decider assessment (its examinestatus field).
 */
package kd.tdc.tjga.common.enums;

/**
 * 决议状态
 */
public enum DeciderStatusEnum {
    /**
     * 已参加评估
     */
    ALREADY_EXAM("20");

    private final String value;

    DeciderStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
