/*
 * Decimal settings of a review form (decimal) and the number of decimal places each stands for.
 * getNameByValue turns a setting into its scale as a string, which names the low/high score
 * fields of the score rows (low0/high0, low1/high1, low2/high2).
 */
package kd.tdc.tjga.common.enums.reviewform;

/**
 * 评审表单小数位数
 */
public enum ReviewDecimalScaleEnum {
    /**
     * 整数
     */
    SCALE_ZERO("1", "0"),
    /**
     * 一位小数
     */
    SCALE_ONE("2", "1"),
    /**
     * 两位小数
     */
    SCALE_TWO("3", "2");

    private final String value;

    private final String name;

    ReviewDecimalScaleEnum(String value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * @Description 根据小数位设置取精度
     * @param value 小数位设置
     * @return 精度，设置不存在时返回null
     */
    public static String getNameByValue(String value) {
        for (ReviewDecimalScaleEnum scaleEnum : values()) {
            if (scaleEnum.value.equals(value)) {
                return scaleEnum.name;
            }
        }
        return null;
    }
}
