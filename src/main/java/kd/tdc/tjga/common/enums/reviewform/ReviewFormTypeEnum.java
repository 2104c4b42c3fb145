/*
 * Review type codes of a review form (reviewtype): rated by option or scored directly.
 */
package kd.tdc.tjga.common.enums.reviewform;

/**
 * 评审表单评议方式
 */
public enum ReviewFormTypeEnum {
    /**
     * 等第打分
     */
    OPTION("10"),
    /**
     * 直接打分
     */
    SCORE("20");

    private final String reviewType;

    ReviewFormTypeEnum(String reviewType) {
        this.reviewType = reviewType;
    }

    public String getReviewType() {
        return reviewType;
    }
}
