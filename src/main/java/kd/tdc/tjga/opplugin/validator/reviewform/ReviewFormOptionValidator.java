/*
 * Checks on save of a review form rated by option (review type OPTION) that it has at least one
 * option row (entryoption). Forms of other review types are not checked. A failing form gets a
 * fatal error once the base validator's checks have run.
 */
package kd.tdc.tjga.opplugin.validator.reviewform;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.tjga.common.enums.reviewform.ReviewFormTypeEnum;

/**
 * 评审表单-等第选项校验器
 */
public class ReviewFormOptionValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            if (HRStringUtils.equals(ReviewFormTypeEnum.OPTION.getReviewType(), dataEntity.getString("reviewtype"))
                && CollectionUtils.isEmpty(dataEntity.getDynamicObjectCollection("entryoption"))) {
                this.addFatalErrorMessage(extendedDataEntity,
                    ResManager.loadKDString("评议方式为“等第打分”时，请至少添加一行等第选项。",
                        "ReviewFormOptionValidator_0", "tdc-tjga-opplugin"));
            }
        }
    }
}
