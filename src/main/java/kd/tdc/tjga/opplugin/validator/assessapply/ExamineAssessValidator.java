/*
 * Lets a reviewer submit an examine assessment only while its examinestatus is waiting for
 * examination. An assessment already examined or terminated adds a fatal error once the base
 * validator's checks have run.
 */
package kd.tdc.tjga.opplugin.validator.assessapply;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.tjga.common.enums.ExamStatusEnum;

/**
 * 审查评估-提交校验器
 */
public class ExamineAssessValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            if (!HRStringUtils.equals(ExamStatusEnum.WAIT_EXAM.getValue(), dataEntity.getString("examinestatus"))) {
                this.addFatalErrorMessage(extendedDataEntity,
                    ResManager.loadKDString("仅可提交审查状态为“待考评”的数据。",
                        "ExamineAssessValidator_0", "tdc-tjga-opplugin"));
            }
        }
    }
}
