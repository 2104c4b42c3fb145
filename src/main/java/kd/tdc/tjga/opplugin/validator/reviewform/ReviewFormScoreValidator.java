/*
 * Checks that, on review forms of score type, the overall score range and every score-description
 * row have a high score above the low score, adding one error message for each violation. The
 * form's decimal setting picks which pair of low/high fields is read from each row. Forms of other
 * review types are not checked, and neither is any call whose isListOp option is "1".
 */
package kd.tdc.tjga.opplugin.validator.reviewform;

import java.math.BigDecimal;
import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.tjga.common.enums.reviewform.ReviewDecimalScaleEnum;
import kd.tdc.tjga.common.enums.reviewform.ReviewFormTypeEnum;

/**
 * 评审表单-分值校验器
 */
public class ReviewFormScoreValidator extends HRDataBaseValidator {
	@Override
	public void validate() {
		super.validate();
		//校验能力素质项
		validScoreEntry();
	}

	/**
	 * 校验能力素质分值
	 */
	private void validScoreEntry() {
		ExtendedDataEntity[] dataEntities = this.getDataEntities();
		for (ExtendedDataEntity dataEntity : dataEntities) {
			DynamicObject dyn = dataEntity.getDataEntity();
			String reviewType = dyn.getString("reviewtype");
			// 评审表单的评审类型是分值
			if (HRStringUtils.equals(reviewType, ReviewFormTypeEnum.SCORE.getReviewType())) {
				// The option belongs to the whole operation, not to one entity, so "1" skips the
				// score checks for every entity in the batch.
				String isListOp = this.getOption().getVariableValue("isListOp", "0");
				if ("1".equals(isListOp)) {
					continue;
				}

				DynamicObjectCollection collection = dyn.getDynamicObjectCollection("entryscore");

				int size = collection.size();

				String decimal = dyn.getString("decimal");

				// Integer.parseInt throws NumberFormatException unless the name mapped from the
				// decimal value is an integer string.
				int scale = Integer.parseInt(ReviewDecimalScaleEnum.getNameByValue(decimal));

				// Example: a scale of 2 makes each row be read through the fields low2 and high2.
				String lowAp = "low" + scale;
				String highAp = "high" + scale;

				Integer rangeHigh = (Integer)dyn.get("rangehigh");
				Integer rangeLow = (Integer)dyn.get("rangelow");

				// A missing bound counts as an error. Equal bounds also fail, since the high score
				// must be strictly greater.
				if (rangeLow == null || rangeHigh == null || rangeLow >= rangeHigh){
					this.addErrorMessage(dataEntity, ResManager.loadKDString("能力素质项的最高分必须大于最低分。",
							"ReviewFormScoreValidator_3", "tdc-tjga-formplugin"));
				}

				for (int i = 0; i < size; i++) {
					DynamicObject entry = collection.get(i);

					BigDecimal low = entry.getBigDecimal(lowAp);
					BigDecimal high = entry.getBigDecimal(highAp);
					int seq = entry.getInt("seq");

					// Only the last row may have equal bounds. Low 5 and high 5 passes on the last
					// row, but on any earlier row the high score must be strictly above the low
					// score.
					if (i == size - 1) {
						if (high.compareTo(low) < 0) {
							this.addErrorMessage(dataEntity,
									String.format(Locale.ROOT,
											ResManager.loadKDString("能力素质项-分值说明第%s行：“最高分”需大于等于“最低分”。",
													"ReviewFormScoreValidator_2", "tdc-tjga-opplugin"),
											seq));
						}
					} else if (high.compareTo(low) <= 0) {
						this.addErrorMessage(dataEntity,
								String.format(Locale.ROOT,
										ResManager.loadKDString("能力素质项-分值说明第%s行：“最高分”需大于“最低分”。",
												"ReviewFormScoreValidator_0", "tdc-tjga-opplugin"),
										seq));
					}
				}
			}
		}
	}
}
