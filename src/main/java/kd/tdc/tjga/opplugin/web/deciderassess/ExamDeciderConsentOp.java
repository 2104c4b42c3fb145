/*
 * Runs when a decider consents on an assessment record, and does all of its work inside the
 * operation transaction. It loads the linked assessment application and marks every
 * review-evaluation entry not yet evaluated as terminated. It then marks the current record as
 * attended and terminates the remaining assessment steps on behalf of the application's
 * resoluteuser. Finally it saves the application and marks the linked exam schedule completed.
 * onPreparePropertys loads the fields this needs, and ExamDeciderValidator runs before the
 * transaction starts.
 */
package kd.tdc.tjga.opplugin.web.deciderassess;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.tjga.business.application.service.ExamAssessApplicationService;
import kd.tdc.tjga.business.domain.examarrange.service.IExamScheduleDomainService;
import kd.tdc.tjga.business.domain.rankapply.service.IJobRankApplyDomainService;
import kd.tdc.tjga.common.enums.DeciderStatusEnum;
import kd.tdc.tjga.common.enums.ExamStatusEnum;
import kd.tdc.tjga.common.enums.examarrange.ExamArrangeStatusEnum;
import kd.tdc.tjga.opplugin.validator.assessapply.ExamDeciderValidator;

/**
 * @Description 决策人同意的时候做状态更新操作: 评估申请单审批人审批流转至终审结果节点的时候，当前单据状态更新为以完成
 */
public final class ExamDeciderConsentOp extends HRDataBaseOp {

    /**
     * Adds the fields that beginOperationTransaction reads (application link, status fields, exam
     * schedule), so the loaded entities carry them when the transaction starts.
     */
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        List<String> fieldKeys = args.getFieldKeys();
        fieldKeys.addAll(Lists.newArrayList("assessapply", "examinestatus", "deciderresult", "resoluteresjudge", "examschedule"));
        args.setFieldKeys(fieldKeys);
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new ExamDeciderValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        ExamAssessApplicationService examAssessApplicationService = new ExamAssessApplicationService();
        DynamicObject[] dataEntities = args.getDataEntities();
        // Only the first selected record is processed; any further records in the same call are
        // left unchanged.
        DynamicObject dataEntity = dataEntities[0];
        Long assessApplyId = dataEntity.getLong("assessapply.id");

        // 获取评估申请单
        DynamicObject assessApply = IJobRankApplyDomainService.getInstance()
                .queryOne(String.join(",", "resoluteuser", "reviewevaluateentry.examstatus"), assessApplyId);
        // 获取评估申请单决策人
        DynamicObject deciderUser = assessApply.getDynamicObject("resoluteuser");

        // 将审查评估分录中审查状态不为 {已评估} 的审查状态更新为 {已终止}
        DynamicObjectCollection reviewEvaluateEntries = assessApply.getDynamicObjectCollection("reviewevaluateentry");
        for (DynamicObject reviewEvaluateEntry : reviewEvaluateEntries) {
            String examStatus = reviewEvaluateEntry.getString("examstatus");
            // Entries already evaluated keep their status; any other value, including an empty
            // one, becomes ALREADY_TERMINATE.
            if (!ExamStatusEnum.ALREADY_EXAM.getValue().equals(examStatus)) {
                reviewEvaluateEntry.set("examstatus", ExamStatusEnum.ALREADY_TERMINATE.getValue());
            }
        }

        // 设置当前单据为已参加评估
        dataEntity.set("examinestatus", DeciderStatusEnum.ALREADY_EXAM.getValue());

        // 终止评估步骤
        examAssessApplicationService.terminatedByApply(Lists.newArrayList(assessApplyId), deciderUser);

        // 保存评估申请单
        IJobRankApplyDomainService.getInstance().save(assessApply);

        // The schedule is set to completed and saved only after the application has been saved,
        // within the same transaction.
        DynamicObject examScheduleDy = dataEntity.getDynamicObject("examschedule");
        examScheduleDy.set("examinestatus", ExamArrangeStatusEnum.COMPLETED.getStatus());

        // 保存评估安排单据
        IExamScheduleDomainService.getInstance().save(examScheduleDy);
    }
}
