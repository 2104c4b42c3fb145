/*
 * Blocks adjusting the review result of initial review-result approval records that are already in
 * approval, that is whose approvalstatus is "20". Every other record passes. Each failing record
 * gets its own fatal error once the base validator's checks have run.
 */
package kd.tdc.tjga.opplugin.validator.approvalform;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * 调整评审结果校验器
 */
public class AdjustResolutionResultValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            // 审批中的数据不可调整
            if (HRStringUtils.equals("20", dataEntity.getString("approvalstatus"))) {
                this.addFatalErrorMessage(extendedDataEntity,
                    ResManager.loadKDString("评审结果已在审批中，不可调整。",
                        "AdjustResolutionResultValidator_0", "tdc-tjga-opplugin"));
            }
        }
    }
}
