/*
 * Lets the unsubmit operation go ahead only on assessment applications whose assessstatus is
 * processing. Any other value, including an empty one, adds a fatal error to that application once
 * the base validator's checks have run.
 */
package kd.tdc.tjga.opplugin.validator.assessapply;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.tjga.common.enums.AssessStatusEnum;

/**
 * 评定申请单-撤销提交校验器
 */
public class ApplyUnsubmitValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            if (!HRStringUtils.equals(AssessStatusEnum.PROCESSING.getValue(), dataEntity.getString("assessstatus"))) {
                this.addFatalErrorMessage(extendedDataEntity,
                    ResManager.loadKDString("仅可撤销评定状态为“流程中”的数据。",
                        "ApplyUnsubmitValidator_0", "tdc-tjga-opplugin"));
            }
        }
    }
}
