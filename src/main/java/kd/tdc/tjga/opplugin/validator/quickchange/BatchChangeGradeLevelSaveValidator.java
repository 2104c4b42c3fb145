/*
 * Lets a grade/level change bill be saved or submitted only when its changeentry has at least one
 * row. A bill without rows gets a fatal error once the base validator's checks have run.
 */
package kd.tdc.tjga.opplugin.validator.quickchange;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * 定调级申请单-保存提交校验器
 */
public class BatchChangeGradeLevelSaveValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            if (CollectionUtils.isEmpty(dataEntity.getDynamicObjectCollection("changeentry"))) {
                this.addFatalErrorMessage(extendedDataEntity,
                    ResManager.loadKDString("请至少添加一行调整人员。",
                        "BatchChangeGradeLevelSaveValidator_0", "tdc-tjga-opplugin"));
            }
        }
    }
}
