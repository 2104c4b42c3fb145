/*
 * Lets review-result approval start only on initial approval records whose approvalstatus is "10"
 * (not yet in approval), and only when all selected records belong to one assessment plan. A record
 * with another status gets the status error; when the selection spans several plans, every record
 * that passed the status check gets the plan error.
 */
package kd.tdc.tjga.opplugin.validator.approvalform;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * 初始评审结果审批校验器
 */
public class InitApprovalValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        // 所选数据的评定计划
        Set<Long> assessPlanIds = Arrays.stream(this.getDataEntities())
            .map(extendedDataEntity -> extendedDataEntity.getDataEntity().getLong("assessplan.id"))
            .collect(Collectors.toSet());
        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            if (!HRStringUtils.equals("10", dataEntity.getString("approvalstatus"))) {
                this.addFatalErrorMessage(extendedDataEntity,
                    ResManager.loadKDString("仅可操作审批状态为“待发起”的数据。",
                        "InitApprovalValidator_0", "tdc-tjga-opplugin"));
            } else if (assessPlanIds.size() > 1) {
                this.addFatalErrorMessage(extendedDataEntity,
                    ResManager.loadKDString("所选数据须属于同一评定计划。",
                        "InitApprovalValidator_1", "tdc-tjga-opplugin"));
            }
        }
    }
}
