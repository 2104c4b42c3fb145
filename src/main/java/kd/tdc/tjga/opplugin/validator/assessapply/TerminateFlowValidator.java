/*
 * Blocks termination of assessment applications from the list operation. Each selected record must
 * have an assess status of processing or waiting to apply. Allowed records at the result approval
 * node are also blocked when their initial approval record has approval status "20"; those records
 * come from one batch query made before the loop. Other operation keys get only the base
 * validator's checks.
 */
package kd.tdc.tjga.opplugin.validator.assessapply;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.tjga.business.application.service.IInitApprovalApplicationService;
import kd.tdc.tjga.common.enums.AssessNodeEnum;
import kd.tdc.tjga.common.enums.AssessStatusEnum;

public class TerminateFlowValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        if (HRStringUtils.equals(this.getOperateKey(), "terminate_list")) {
            // The ids are collected up front so that the approval records for every selected
            // application come back in one query instead of one query per record.
            List<Long> pkIds = Arrays.stream(this.getDataEntities()).map(ExtendedDataEntity::getDataEntity)
                    .map(dy -> dy.getLong("id")).collect(Collectors.toList());

            // Only the assessapply.id and approvalstatus fields are loaded. The map is read by the
            // application's own id, so the query result is expected to be keyed by assessapply.id.
            Map<Long,DynamicObject> initApprovalMap = IInitApprovalApplicationService.getInstance().queryByAssessApplyIds(pkIds,String.join(",", "assessapply.id", "approvalstatus"));

            for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
                DynamicObject dy = dataEntity.getDataEntity();
                if (!HRStringUtils.equals(dy.getString("assessstatus"), AssessStatusEnum.PROCESSING.getValue())
                    && !HRStringUtils.equals(dy.getString("assessstatus"), AssessStatusEnum.WAITAPPLY.getValue())) {
                    // The status check runs first, so a record with a disallowed status gets only
                    // this message and its node is never examined.
                    this.addFatalErrorMessage(dataEntity,
                        ResManager.loadKDString("仅可终止评定状态为“待申报/流程中”的数据。",
                            "TerminateFlowValidator_0", "tdc-tjga-opplugin"));
                } else {
                    String assessNode = dy.getString("assessnode");
                    Long assessApplyId = dy.getLong("id");

                    // An application with no initial approval record gives null here, so it never
                    // matches "20" and passes.
                    String approvalStatus  = Optional.ofNullable(initApprovalMap.get(assessApplyId)).map(initApproval->initApproval.getString("approvalstatus")).orElse(null);
                    if(AssessNodeEnum.RESULT_APPROVAL.getValue().equals(assessNode)&&"20".equals(approvalStatus)) {
                        this.addFatalErrorMessage(dataEntity, String.format(ResManager.loadKDString("“%1$s”已在审批中，不可终止。",
                            "TerminateFlowValidator_1", "tdc-tjga-opplugin"), dy.getString("billno")));
                    }
                }
            }
        }
    }
}
