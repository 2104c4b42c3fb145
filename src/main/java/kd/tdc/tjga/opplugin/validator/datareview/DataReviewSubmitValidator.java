/*
 * Lets the submit operation on data review records go ahead only while the linked assessment
 * application's assess status is processing. The status is read through the assessapply reference
 * rather than from the record itself. Any other value adds a fatal error for that record once the
 * base validator's checks have run.
 */
package kd.tdc.tjga.opplugin.validator.datareview;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.tjga.common.enums.AssessStatusEnum;

public class DataReviewSubmitValidator  extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            if (!HRStringUtils.equals(AssessStatusEnum.PROCESSING.getValue(), dataEntity.getString("assessapply.assessstatus"))) {
                this.addFatalErrorMessage(extendedDataEntity,
                    ResManager.loadKDString("仅可操作评定状态为“流程中”的数据。",
                        "DataReviewSubmitValidator_1", "tdc-tjga-opplugin"));
            }
        }
    }

}
