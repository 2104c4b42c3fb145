/*
 * Lets the result of an assessment application be notified only once it has an assessment result.
 * An application without an assessresult adds a fatal error once the base validator's checks have
 * run.
 */
package kd.tdc.tjga.opplugin.validator.assessapply;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * 评定申请单-通知校验器
 */
public class NotificationValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            if (HRStringUtils.isEmpty(dataEntity.getString("assessresult"))) {
                this.addFatalErrorMessage(extendedDataEntity,
                    ResManager.loadKDString("仅可通知已有评定结果的数据。",
                        "NotificationValidator_0", "tdc-tjga-opplugin"));
            }
        }
    }
}
