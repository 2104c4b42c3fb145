/*
 * Lets the plan of an assessment application be modified only while it has no assessment result.
 * An application with an assessresult adds a fatal error once the base validator's checks have
 * run.
 */
package kd.tdc.tjga.opplugin.validator.assessapply;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * 评定申请单-修改方案校验器
 */
public class ModifiationVaildator extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            if (HRStringUtils.isNotEmpty(dataEntity.getString("assessresult"))) {
                this.addFatalErrorMessage(extendedDataEntity,
                    ResManager.loadKDString("已有评定结果的数据不可修改方案。",
                        "ModifiationVaildator_0", "tdc-tjga-opplugin"));
            }
        }
    }
}
