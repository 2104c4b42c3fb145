/*
 * What an assessment plan or eligibility setting is based on (basedon). Only the job level code
 * is named; every other value is read as job grade by the callers.
 */
package kd.tdc.tjga.common.enums;

/**
 * 评定依据
 */
public enum BasedOnEnum {
    /**
     * 职级
     */
    LEVEL("2");

    private final String code;

    BasedOnEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
