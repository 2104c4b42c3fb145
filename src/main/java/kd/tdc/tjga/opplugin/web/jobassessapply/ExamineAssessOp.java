/*
 * Records a reviewer's examination result when the examine-assess record is submitted. Only the
 * first data entity is handled. Its pending business to-do is completed and marked. Then the JSON
 * result passed in the operation option is parsed and written onto the matching evaluation entry
 * of the linked application bill, and that bill is saved. Last, the examined record gets its exam
 * status, actual result, handler and handling time; these are set on the entity but not saved by
 * this method.
 */
package kd.tdc.tjga.opplugin.web.jobassessapply;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.tjga.business.application.service.BizTaskService;
import kd.tdc.tjga.business.domain.baseconfig.MsgMaintainRepository;
import kd.tdc.tjga.business.domain.baseconfig.service.IReviewFormDomainService;
import kd.tdc.tjga.business.domain.rankapply.ApplyBillRepository;
import kd.tdc.tjga.common.enums.ExamStatusEnum;
import kd.tdc.tjga.common.enums.JudgeEvalWayEnum;
import kd.tdc.tjga.opplugin.validator.assessapply.ExamineAssessValidator;

/**
 * 审查评价考核结果Op
 *
 */
public final class ExamineAssessOp extends HRDataBaseOp {
    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new ExamineAssessValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        String operationKey = args.getOperationKey();
        // Any other operation key passes through after the base class handling, with no change.
        if (HRStringUtils.equals(operationKey, "submit")) {
            // Only index 0 is processed, so a batch submit of several records updates just the
            // first one here.
            DynamicObject examineAssessDy = args.getDataEntities()[0];
            // 主表id
            long billId = examineAssessDy.getLong("id");
            // 业务待办
            DynamicObject msg = MsgMaintainRepository.queryMsg("tjga_examineassess", billId);
            // If no to-do row is stored, the task step is skipped, but the result below is still
            // written.
            if (msg != null) {
                // 任务id
                long taskId = msg.getLong("msgid");
                // 完成审查待办
                BizTaskService.completeExaminerTask(taskId, RequestContext.get().getCurrUserId());
                // The to-do row's status is changed and saved right after its task is completed,
                // within the same transaction.
                msg.set("status", "20");
                MsgMaintainRepository.save(new DynamicObject[]{msg});
            }

            String fieldsResultMaps = getOption().getVariableValue("fieldsResultMaps", null);
            // With no result map in the option, the method stops after the to-do step. The
            // application bill and the examined record's result fields are then left untouched.
            if (HRStringUtils.isEmpty(fieldsResultMaps)) {
                return;
            }
            Map<String, Object> optionParamsMaps = SerializationUtils.fromJsonString(fieldsResultMaps, Map.class);

            // 申请单
            DynamicObject applyBillDy = ApplyBillRepository.queryApplyBillById("", examineAssessDy.getDynamicObject("assessapply").getLong("id"));
            // 申请单的参评人员明细
            DynamicObjectCollection jobExamEntryDyCol = applyBillDy.getDynamicObjectCollection("reviewevaluateentry");
            // 按员工、考核人员或考核用户匹配操作人对应的明细
            long empresoerId = Long.parseLong(optionParamsMaps.get("empresoer.id") + "");
            // The id is read by concatenating the map value with an empty string, so a missing key
            // becomes "null" and Long.parseLong throws. An entry matches when its employee, exam
            // member or exam system user id equals the parsed id. For example, with id 1001, an
            // entry whose exam member is 1001 matches even if its employee id differs.
            List<DynamicObject> jobExamEntryDyLists = jobExamEntryDyCol.stream().filter(entryDy -> entryDy.getLong("employeeid.id") == empresoerId || entryDy.getLong("exammem.id") == empresoerId || entryDy.getLong("examsysuser.id") == empresoerId).collect(Collectors.toList());
            // If no entry matches, the method ends before the bill is saved and before the
            // examined record is marked.
            if (CollectionUtils.isEmpty(jobExamEntryDyLists)) {
                return;
            }
            // When several entries match, only the first in collection order receives the result.
            DynamicObject jobExamEntryDy = jobExamEntryDyLists.get(0);
            // 考核状态
            jobExamEntryDy.set("examstatus", ExamStatusEnum.ALREADY_EXAM.getValue());
            // 结束时间
            jobExamEntryDy.set("endtime", new Date());
            // 考核结果
            String assessResult = (String) optionParamsMaps.get("assessResult");
            jobExamEntryDy.set("examres", assessResult);
            // 总体评议
            String opinion = (String) optionParamsMaps.get("opinion");
            jobExamEntryDy.set("examoverall", opinion);
            // 评价维度 下拉项功能
            String judgeEvalWay = (String) optionParamsMaps.get("judgeevalway");
            // Item-level rows are rebuilt only for the general evaluation-item way. For any other
            // way, the entry gets only the status, end time, result and overall opinion.
            if (HRStringUtils.equals(judgeEvalWay, JudgeEvalWayEnum.EVALUATION_ITEM_GENERAL.getValue())) {
                // 评价事项总览分录
                DynamicObjectCollection reviewEvaluateSubEntryDyCol = jobExamEntryDy.getDynamicObjectCollection("reviewevaluatesubentry");
                // Clearing first makes the incoming list replace the earlier rows instead of being
                // appended to them.
                reviewEvaluateSubEntryDyCol.clear();
                // 动态对象类型
                DynamicObjectType reviewEvaluateSubEntryDyType = reviewEvaluateSubEntryDyCol.getDynamicObjectType();
                // 评价事项结果列表
                List<Map<String, Object>> capItemViewResultMapLists = (List<Map<String, Object>>) optionParamsMaps.get("capItemViewResultMapLists");
                // 评价方案
                Long reviewformId = (Long) optionParamsMaps.get("reviewformv.id");
                // 评价方案详情
                DynamicObject reviewformDy = IReviewFormDomainService.getInstance().queryReviewFormById("", reviewformId);
                // 评议方式
                String reviewType = reviewformDy.getString("reviewtype");
                for (int i = 0; i < capItemViewResultMapLists.size(); i++) {
                    // 评价事项
                    Map<String, Object> capItemViewResultMap = capItemViewResultMapLists.get(i);
                    DynamicObject dy = new DynamicObject(reviewEvaluateSubEntryDyType);
                    // 序号
                    dy.set("seq", capItemViewResultMap.get("seq"));
                    // 评价事项分组
                    dy.set("capgroupvid", capItemViewResultMap.get("capgroupvid"));
                    // 评价事项
                    dy.set("capitemvid", capItemViewResultMap.get("capitemvid"));
                    // 评价标准
                    dy.set("caprankvid", capItemViewResultMap.get("caprankvid"));
                    // 根据评议方式设置相应的字段值
                    switch (reviewType) {
                        // The review type of the evaluation form decides which one value is
                        // copied. "10" copies option, "20" copies score, and "30" and "40" copy
                        // ranknum. Any other type keeps only seq, group, item and standard.
                        case "10":  // 等第打分
                            dy.set("option", capItemViewResultMap.get("option"));
                            break;
                        case "20":  // 直接打分
                            dy.set("score", capItemViewResultMap.get("score"));
                            break;
                        case "30":  // 行为标准选定等序
                        case "40":  // 等第排序
                            dy.set("ranknum", capItemViewResultMap.get("ranknum"));
                            break;
                        default:
                            break;
                    }
                    // The rebuilt rows are persisted when the whole application bill is saved
                    // after this loop.
                    reviewEvaluateSubEntryDyCol.add(dy);
                }
            }
            // 保存到数据库的动作
            ApplyBillRepository.saveOne(applyBillDy);

            // 修改主表的值
            // 考核状态
            examineAssessDy.set("examinestatus", ExamStatusEnum.ALREADY_EXAM.getValue());
            // 实际考核结果
            examineAssessDy.set("reallyexamres", assessResult);
            // 审查执行人
            examineAssessDy.set("handler_id", RequestContext.get().getCurrUserId());
            // 审查处理时间
            examineAssessDy.set("handletime", new Date());
        }
    }

}
