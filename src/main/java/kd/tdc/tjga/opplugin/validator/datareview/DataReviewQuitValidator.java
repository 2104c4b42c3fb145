/*
 * Lets the quit operation go ahead only on data review records whose recheckstatus equals "10".
 * Any other value, including an empty one, adds a fatal error to that record once the base
 * validator's checks have run. Each record is checked separately, so every failing record gets its
 * own message.
 */
package kd.tdc.tjga.opplugin.validator.datareview;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

public class DataReviewQuitValidator  extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            if (!HRStringUtils.equals("10", dataEntity.getString("recheckstatus"))) {
                this.addFatalErrorMessage(extendedDataEntity,
                    ResManager.loadKDString("仅可操作复核状态为“待复核”的数据。",
                        "DataReviewQuitValidator_0", "tdc-tjga-opplugin"));
            }
        }
    }
}
