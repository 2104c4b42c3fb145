/*
 * Lets a grade/level change bill be terminated only while its billstatus is in approval ("B"). Any
 * other status adds a fatal error to that bill once the base validator's checks have run.
 */
package kd.tdc.tjga.opplugin.validator.quickchange;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.tjga.common.constants.QuickChangeConstants;

/**
 * 定调级申请单-终止校验器
 */
public class BatchChangeGradeLevelTerminateValidator extends HRDataBaseValidator implements QuickChangeConstants {
    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            if (!HRStringUtils.equals(BILL_STATUS_PROCESSING, dataEntity.getString("billstatus"))) {
                this.addFatalErrorMessage(extendedDataEntity,
                    ResManager.loadKDString("仅可终止单据状态为“审核中”的数据。",
                        "BatchChangeGradeLevelTerminateValidator_0", "tdc-tjga-opplugin"));
            }
        }
    }
}
