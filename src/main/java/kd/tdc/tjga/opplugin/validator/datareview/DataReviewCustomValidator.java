/*
 * Checks that data review records are still in an actionable activity state before the consent,
 * reject, terminate and rejectbar operations. All linked activity instances are loaded in one call
 * and indexed by id. Each record's instance then goes to the ActivityServiceHelper status check. A
 * failure adds an ordinary, non-fatal error, and only for those four operation keys.
 */
package kd.tdc.tjga.opplugin.validator.datareview;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.ActivityServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

public class DataReviewCustomValidator extends AbstractValidator {
    private static final Log LOG = LogFactory.getLog(DataReviewCustomValidator.class);
    private static final String ACTIVITY_INS_FIELDS = "id,taskstatus,handlers,actscheme.id";

    @Override
    public void validate() {
        String operateKey = this.getOperateKey();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        try {
            // One id is kept per record, in record order, with duplicates and nulls included, and
            // the list is passed unchanged to the lookup.
            List<Object> actInsIds =
                Arrays.stream(dataEntities)
                    .map(e -> e.getDataEntity().get("activityins.id"))
                    .collect(Collectors.toList());
            List<DynamicObject> activityInsList =
                ActivityServiceHelper.getActivityInsByIds(ACTIVITY_INS_FIELDS, actInsIds);
            // The map is sized to the number of requested ids. Instances that share an id
            // overwrite each other, so the last one is kept.
            Map<Object, DynamicObject> actInsMap = new HashMap<>(actInsIds.size());
            for (DynamicObject actIns : activityInsList) {
                actInsMap.put(actIns.get("id"), actIns);
            }

            for (ExtendedDataEntity dataEntity : dataEntities) {
                DynamicObject actIns = actInsMap.get(dataEntity.getDataEntity().get("activityins.id"));

                if (!ActivityServiceHelper.checkProcessingOrAssignStatus(actIns)) {
                    // For any other operation key the status result is ignored, so no error is
                    // raised even though the instances were still loaded.
                    if (HRStringUtils.equals(operateKey, "consent")
                            || HRStringUtils.equals(operateKey, "reject")
                            || HRStringUtils.equals(operateKey, "terminate")
                            || HRStringUtils.equals(operateKey, "rejectbar")) {
                        addErrorMessage(dataEntity, this.getTip());
                    }
                }
            }
        } catch (Exception e) {
            LOG.error("DataReviewCustomValidator validate fail", e);
            addErrorMessage(dataEntities[0], "validate fail:" + e.getMessage());
        }
    }

    private String getTip() {
        return ResManager.loadKDString("仅可操作复核状态为“待复核”的数据。",
            "DataReviewCustomValidator_0", "tdc-tjga-opplugin");
    }
}
