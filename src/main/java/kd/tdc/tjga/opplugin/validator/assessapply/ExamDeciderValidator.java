/*
 * Lets a decider consent on a decider assessment only when its decider result is filled. An empty
 * result adds a fatal error to that record once the base validator's checks have run.
 */
package kd.tdc.tjga.opplugin.validator.assessapply;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * 决议评估-同意校验器
 */
public class ExamDeciderValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            if (HRStringUtils.isEmpty(dataEntity.getString("deciderresult"))) {
                this.addFatalErrorMessage(extendedDataEntity,
                    ResManager.loadKDString("请填写“决议结果”。",
                        "ExamDeciderValidator_0", "tdc-tjga-opplugin"));
            }
        }
    }
}
