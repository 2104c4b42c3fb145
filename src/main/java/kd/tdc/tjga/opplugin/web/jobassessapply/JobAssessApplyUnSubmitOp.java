/*
 * Reverses the submission of an assessment application. After ApplyUnsubmitValidator, the
 * transaction hook sends each record back to waiting-to-apply at the personal application node and
 * clears the submitter and submit time. The end hook then revokes the related activities for all
 * the records' ids in one batch, for the current user.
 */
package kd.tdc.tjga.opplugin.web.jobassessapply;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.hr.hbp.common.constants.HRBaseConstants;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.tdcs.bussiness.infrastructure.client.activity.service.IActiveService;
import kd.tdc.tjga.common.constants.JobAssessApplyConstants;
import kd.tdc.tjga.common.enums.AssessNodeEnum;
import kd.tdc.tjga.common.enums.AssessStatusEnum;
import kd.tdc.tjga.opplugin.validator.assessapply.ApplyUnsubmitValidator;

/**
 * 绩效考核申请单反提交op
 *
 */
public final class JobAssessApplyUnSubmitOp extends HRDataBaseOp implements HRBaseConstants, JobAssessApplyConstants {
    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new ApplyUnsubmitValidator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> fieldKeys = e.getFieldKeys();
        // The added keys cover the fields reset below, plus the bill number, result and evaluation
        // entries, so all of them are loaded for this operation.
        fieldKeys.add("billno");
        // 考核状态
        fieldKeys.add("assessstatus");
        // 考核结果
        fieldKeys.add("assessresult");
        // 当前节点
        fieldKeys.add("assessnode");
        // 评价明细
        fieldKeys.add("reviewevaluateentry");
        // 提交人
        fieldKeys.add("submiter");
        // 提交时间
        fieldKeys.add("submittime");
        e.setFieldKeys(fieldKeys);
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        String operationKey = args.getOperationKey();
        // Records are reset only for the "unsubmit" key; any other key leaves them unchanged here.
        if (!StringUtils.equals(operationKey, "unsubmit")) {
            return;
        }
        DynamicObject[] dataEntities = args.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            // 考核状态-待申请
            dataEntity.set("assessstatus", AssessStatusEnum.WAITAPPLY.getValue());
            // 当前节点-个人申请
            dataEntity.set("assessnode", AssessNodeEnum.EMPAPPLY.getValue());
            // 提交人
            dataEntity.set("submiter", null);
            // 提交时间
            dataEntity.set("submittime", null);
        }
    }
    @Override
    public void endOperationTransaction(EndOperationTransactionArgs args) {
        super.endOperationTransaction(args);
        // Unlike the reset above, this runs for every operation key. Ids are read as strings, so a
        // bill with id 123 is passed as "123".
        List<String> bizBillIds = Arrays.stream(args.getDataEntities()).map(dy -> dy.getString("id")).collect(Collectors.toList());
        IActiveService.getInstance().batchRevocation(bizBillIds,RequestContext.get().getCurrUserId());
    }
}
