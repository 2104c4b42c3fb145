/*
 * Lets a review-result approval form start approval only when its approvalentry has at least one
 * row. A form without rows gets a fatal error once the base validator's checks have run.
 */
package kd.tdc.tjga.opplugin.validator.approvalform;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * 经理评审表单-发起审批校验器
 */
public class ApprovalManagePageValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            if (CollectionUtils.isEmpty(dataEntity.getDynamicObjectCollection("approvalentry"))) {
                this.addFatalErrorMessage(extendedDataEntity,
                    ResManager.loadKDString("请至少添加一行审批明细。",
                        "ApprovalManagePageValidator_0", "tdc-tjga-opplugin"));
            }
        }
    }
}
