/*
 * Handles submitting a modified exam arrangement in two phases. Inside the transaction it rewrites
 * the linked application bill's decider and review-evaluation rows from the arrangement's examiner
 * and decider entries. It then compares the examiners with the existing assessment records by user
 * id, inserting records for new users and deleting records for dropped ones. If the decider user
 * changed, it reassigns the decider task, and finally it saves the arrangement. The diff results
 * and a flag for changed review time, venue or mode are Base64-serialized into the option
 * variables "exam" and "reviewInfoChanged". After the transaction these variables are read back to
 * create examiner to-dos, send adjustment messages, record message rows and cancel the to-dos of
 * removed examiners, so the after-phase depends on the before-phase having run for the same
 * operation.
 */
package kd.tdc.tjga.opplugin.web.examarrange;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.org.utils.DynamicObjectUtils;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.tdcs.bussiness.application.external.ExternalService;
import kd.tdc.tdcs.bussiness.infrastructure.client.activity.service.IActiveService;
import kd.tdc.tjga.business.application.service.BizTaskService;
import kd.tdc.tjga.business.application.service.ExamArrangeApplicationService;
import kd.tdc.tjga.business.application.service.SendMessageService;
import kd.tdc.tjga.business.domain.baseconfig.MsgMaintainRepository;
import kd.tdc.tjga.business.domain.deciderassess.service.IDeciderAssessDomainService;
import kd.tdc.tjga.business.domain.examarrange.ExamArrangeRepository;
import kd.tdc.tjga.business.domain.examassess.ExamineAssessRepository;
import kd.tdc.tjga.business.domain.rankapply.ApplyBillRepository;
import kd.tdc.tjga.common.enums.ExamStatusEnum;
import kd.tdc.tjga.opplugin.validator.exam.schedule.ModifyExamArrangeValidator;

/**
 * Only the operation key modify_arrange_submit triggers work in either hook; any other key just
 * passes through to the base class.
 */
public final class ModifyExamArrangeOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        // Registers ModifyExamArrangeValidator so its checks run before the transaction hooks
        // below.
        args.addValidator(new ModifyExamArrangeValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        String operationKey = args.getOperationKey();
        DynamicObject[] dataEntities = args.getDataEntities();
        if ("modify_arrange_submit".equals(operationKey)){
            // Only the first data entity gets bill, assessment and message handling; all entities
            // are still saved at the end.
            DynamicObject dataEntity = dataEntities[0];
            long applyId = dataEntity.getLong("assessapply.id");
            DynamicObjectCollection examinerEntry = dataEntity.getDynamicObjectCollection("examiner_entry");
            DynamicObjectCollection deciderEntry = dataEntity.getDynamicObjectCollection("decider_entry");

            // 维护申请单决断人及评审评定分录
            DynamicObject deciderRow = deciderEntry.get(0);
            // Loads the application bill referenced by assessapply; the decider fields come from
            // the first decider row only.
            DynamicObject applyBill = ApplyBillRepository.queryApplyBillById("",applyId);
            long oldDeciderUserId = applyBill.getLong("resoluteuser.id");
            applyBill.set("resoluteperson", deciderRow.getDynamicObject("decider_employee"));
            applyBill.set("resoluteuser", deciderRow.getDynamicObject("decider_user"));
            applyBill.set("resolutemem", deciderRow.getDynamicObject("decider_ctteeper"));
            DynamicObjectCollection reviewEvaluateEntry = applyBill.getDynamicObjectCollection("reviewevaluateentry");
            // Review-evaluation rows are rebuilt from scratch. Every examiner row, kept or new,
            // gets a fresh row with start time set to the modify time and status WAIT_EXAM.
            reviewEvaluateEntry.clear();
            // The same timestamp is later stored as modifytime on the arrangement, and the
            // after-phase compares it with reviewstarttime.
            Date modifyTime = new Date();
            examinerEntry.forEach(examinerRow -> {
                DynamicObject dyn = reviewEvaluateEntry.addNew();
                dyn.set("starttime", modifyTime);
                dyn.set("employeeid", examinerRow.getDynamicObject("examiner_employee"));
                dyn.set("examstatus", ExamStatusEnum.WAIT_EXAM.getValue());
                dyn.set("examsysuser", examinerRow.getDynamicObject("examiner_user"));
                dyn.set("exammem", examinerRow.getDynamicObject("examiner_ctteeper"));
            });
            ApplyBillRepository.saveOne(applyBill);

            // 处理评审评定表：新增、保留、删除的考评人
            long examScheduleId = dataEntity.getLong("id");
            // Keyed by examiner user id; if two rows share a user, the merge function keeps the
            // later row.
            Map<Long,DynamicObject> userId2ExaminerRowMap = examinerEntry.stream().collect(
                Collectors.toMap(row -> row.getDynamicObject("examiner_user").getLong("id"),
                Function.identity(), (v1, v2) -> v2));
            DynamicObject[] examineAssess = ExamineAssessRepository.queryExamineAssess("",
                new QFilter[]{new QFilter("examschedule","=",examScheduleId)});
            // Existing assessment user ids; a null record, or one without secuser, contributes 0.
            Set<Long> oldExamUserIds = Arrays.stream(examineAssess)
                .map(assessDyn -> Optional.ofNullable(assessDyn).map(dyn -> dyn.getDynamicObject("secuser"))
                    .map(dyn -> dyn.getLong("id")).orElse(0L))
                .collect(Collectors.toSet());
            Set<Long> newExamUserIds = Sets.newHashSetWithExpectedSize(examinerEntry.size());
            Set<Long> modifyExamUserIds = Sets.newHashSetWithExpectedSize(examinerEntry.size());
            // Starts with all old ids. Each current examiner id that is removed from this set is
            // counted as kept, and any other id as new; whatever remains belongs to users no
            // longer in the entry. Example: old {1,2,3} and entry {2,3,4} give kept {2,3}, new
            // {4}, delete {1}.
            Set<Long> delExamUserIds = new HashSet<>(oldExamUserIds);
            for (DynamicObject examinerRow : examinerEntry) {
                long examinerUserId = examinerRow.getDynamicObject("examiner_user").getLong("id");
                boolean removed = delExamUserIds.remove(examinerUserId);
                if (removed) {
                    modifyExamUserIds.add(examinerUserId);
                }else{
                    newExamUserIds.add(examinerUserId);
                }
            }
            // 考核评定表复制基数
            DynamicObject examineAssessCopyBase = examineAssess[0];
            List<DynamicObject> newExamDynList = Lists.newArrayListWithExpectedSize(newExamUserIds.size());
            if (!newExamUserIds.isEmpty()){
                for (Long newExamUserId : newExamUserIds) {
                    DynamicObject examinerRow = userId2ExaminerRowMap.get(newExamUserId);
                    DynamicObject toObj = ExamineAssessRepository.generateEmptyDynamicObject();
                    DynamicObjectUtils.copy(examineAssessCopyBase, toObj);
                    toObj.set("empresoer", examinerRow.getDynamicObject("examiner_employee"));
                    toObj.set("secuser", examinerRow.getDynamicObject("examiner_user"));
                    toObj.set("cttresoer", examinerRow.getDynamicObject("examiner_ctteeper"));
                    newExamDynList.add(toObj);
                }
                ExamineAssessRepository.save(newExamDynList.toArray(new DynamicObject[0]));
            }
            // Holds assessment record ids, not user ids, because the after-phase looks up to-do
            // messages by bill id; it stays empty when no examiner was dropped.
            Set<Long> delExamBillIdSet = Collections.EMPTY_SET;
            if (!delExamUserIds.isEmpty()){
                // Maps the removed user ids back to the ids of their assessment records through
                // secuser.
                delExamBillIdSet = Arrays.stream(examineAssess)
                    .filter(exam -> delExamUserIds.contains(exam.getLong("secuser.id")))
                    .map(exam -> exam.getLong("id")).collect(Collectors.toSet());
                ExamineAssessRepository.deleteByFilter(new QFilter[]{new QFilter("id","in",delExamBillIdSet)});
            }

            // 记录考评人变更，供操作后发送消息使用
            Map<String, Set<Long>> examineChangeMap = new HashMap<>(16);
            examineChangeMap.put("newUserIdSet", newExamUserIds);
            examineChangeMap.put("modifyUserIdSet", modifyExamUserIds);
            examineChangeMap.put("delExamBillIdSet", delExamBillIdSet);
            // 决断人变更时重新分配决断任务
            DynamicObject deciderAssess = IDeciderAssessDomainService.getInstance().queryByAssessApplyId(applyId, "activityins.id");
            // Compares the bill's decider user, read before the bill was rewritten above, with the
            // decider row's user. A missing decider user becomes 0 and never counts as a change,
            // so the task is only reassigned to a real user.
            long newDeciderUserId = null == deciderRow.getDynamicObject("decider_user") ? 0L : deciderRow.getDynamicObject("decider_user").getLong("id");
            boolean deciderChanged = newDeciderUserId != 0 && oldDeciderUserId != newDeciderUserId;
            if (deciderChanged){
                long activityInsId = deciderAssess.getLong("activityins.id");
                // Assigns the task of the activity instance found through queryByAssessApplyId to
                // the new decider user alone.
                IActiveService.getInstance().assignTask(activityInsId, Lists.newArrayList(newDeciderUserId), null);
            }

            OperateOption option = getOption();
            // Option variables carry strings, so the map and the flag are Base64-serialized here
            // and deserialized after the transaction.
            option.setVariableValue("exam", SerializationUtils.serializeToBase64(examineChangeMap));

            // 评审时间、评审方式、评审地点是否变化
            DynamicObject examArrangeInDb = ExamArrangeRepository.queryExamArrangeById("", examScheduleId);
            boolean reviewInfoChanged = reviewInfoChanged(dataEntity, examArrangeInDb);
            option.setVariableValue("reviewInfoChanged", SerializationUtils.serializeToBase64(reviewInfoChanged));

            // 计算评审时长
            ExamArrangeApplicationService.countReviewTime(dataEntity);

            // 更新修改人、修改时间
            long currUserId = RequestContext.get().getCurrUserId();
            dataEntity.set("modifier", currUserId);
            dataEntity.set("modifytime", modifyTime);

            // Saves all selected entities, including any beyond the first.
            ExamArrangeRepository.save(dataEntities);
        }
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        super.afterExecuteOperationTransaction(args);
        String operationKey = args.getOperationKey();
        DynamicObject[] dataEntities = args.getDataEntities();
        // Relies on both option variables having been set by beginOperationTransaction for this
        // same operation.
        if ("modify_arrange_submit".equals(operationKey)){
            OperateOption option = getOption();
            String exam = option.getVariableValue("exam");
            String reviewInfoChanged = option.getVariableValue("reviewInfoChanged");
            Map<String, Set<Long>> examineChangeMap = (Map<String, Set<Long>>)SerializationUtils.deSerializeFromBase64(exam);
            Set<Long> newExamUserIdSet = examineChangeMap.get("newUserIdSet");
            Set<Long> modifyExamUserIdSet = examineChangeMap.get("modifyUserIdSet");
            Set<Long> delExamBillIdSet = examineChangeMap.get("delExamBillIdSet");
            boolean isReviewInfoChanged = (boolean)SerializationUtils.deSerializeFromBase64(reviewInfoChanged);
            DynamicObject dataEntity = dataEntities[0];
            Date modifyTime = dataEntity.getDate("modifytime");
            long examScheduleId = dataEntity.getLong("id");
            // Queried again after the save, so newly inserted assessment records appear with their
            // ids; only the fields that tasks need are loaded.
            DynamicObject[] examineAssess = ExamineAssessRepository.queryExamineAssess("id,secuser,assessapply.billno,assessapply.employee.name",
                new QFilter[]{new QFilter("examschedule", "=",examScheduleId)});
            List<DynamicObject> msgList = Lists.newArrayListWithExpectedSize(examineAssess.length);
            // 给新增的考评人创建评审待办
            Date reviewStartTime = dataEntity.getDate("reviewstarttime");
            // 评审开始时间晚于修改时间：使用评审信息待办模板
            if (null != reviewStartTime && reviewStartTime.after(modifyTime)) {
                sendMessageToExamine(newExamUserIdSet, examineAssess, msgList, "tjga_evaluation_info");
            }
            // 评审开始时间为空或不晚于修改时间：使用待评审待办模板
            if (null == reviewStartTime || reviewStartTime.compareTo(modifyTime) <= 0) {
                sendMessageToExamine(newExamUserIdSet, examineAssess, msgList, "tjga_evaluation");
            }
            // 评审未开始且评审信息有变更时给当事人发消息
            if (null != reviewStartTime && reviewStartTime.after(modifyTime) && isReviewInfoChanged){
                long employeeId = dataEntity.getLong("employee.id");
                List<Long> perIds = Collections.singletonList(employeeId);
                Map<Long, Long> userIdByEmpIdMap = new ExternalService().getUserIdByEmpIdList(perIds);
                Long sysId = userIdByEmpIdMap.get(employeeId);
                long empMessageId = SendMessageService.sendAdjustMessageToEmp(examScheduleId, "tjga_examschedule",
                    Collections.singletonList(sysId));
                msgList.add(buildMessage(empMessageId, examScheduleId, "tjga_examschedule"));
                // 给保留的考评人发调整消息
                Set<Long> toSendMsgUserSet = Arrays.stream(examineAssess)
                    .filter(examDyn -> modifyExamUserIdSet.contains(examDyn.getLong("secuser.id")))
                    .map(examDyn -> examDyn.getLong("secuser.id"))
                    .collect(Collectors.toSet());
                for (Long userId : toSendMsgUserSet) {
                    long examAdjustMsgId = SendMessageService.sendTemplateMessageNoUrl(examScheduleId, "tjga_arrange_adjust",
                        "tjga_examschedule", Collections.singletonList(userId));
                    msgList.add(buildMessage(examAdjustMsgId, examScheduleId, "tjga_examschedule"));
                }
            }
            // All message rows gathered above are saved in one call, each with status 10 set by
            // buildMessage.
            MsgMaintainRepository.save(msgList.toArray(new DynamicObject[0]));

            // 撤销待办 将删掉的考评员的待办失效
            if (!delExamBillIdSet.isEmpty()){
                QFilter entityFilter = new QFilter("entityname", "=", "tjga_examineassess");
                QFilter billIdFilter = new QFilter("billid", "in", delExamBillIdSet);
                QFilter statusFilter = new QFilter("status", "=", "10");
                DynamicObject[] msgDynObjs = MsgMaintainRepository.query("id,msgid,status",
                    new QFilter[]{entityFilter,billIdFilter,statusFilter});
                Arrays.stream(msgDynObjs).forEach(msgDynObj -> {
                    long taskId = msgDynObj.getLong("msgid");
                    BizTaskService.cancelExaminerTask(taskId, RequestContext.get().getCurrUserId());
                    msgDynObj.set("status", "20");
                });
                MsgMaintainRepository.save(msgDynObjs);
            }

        }
    }

    /**
     * Creates one examiner task for each assessment record whose user is in matchUsers, and
     * appends a message row keyed by the record id under tjga_examineassess. A task id of 0 means
     * no task was created, and no row is recorded for it.
     */
    private void sendMessageToExamine(Set<Long> matchUsers, DynamicObject[] examineAssess, List<DynamicObject> msgList, String messageTemplate) {
        List<DynamicObject> toSendMsgAssessList = Arrays.stream(examineAssess)
            .filter(examDyn -> matchUsers.contains(examDyn.getLong("secuser.id")))
            .collect(Collectors.toList());
        toSendMsgAssessList.forEach(examine -> {
            long billId = examine.getLong("id");
            long sysId = examine.getLong("secuser.id");
            String billNo = examine.getString("assessapply.billno");
            String employeeName = examine.getString("assessapply.employee.name");
            long taskId = BizTaskService.createExaminerTask(billId, sysId, employeeName, billNo);
            if (taskId != 0) {
                msgList.add(buildMessage(taskId, billId, "tjga_examineassess"));
            }
        });
    }

    /**
     * 评审时间、评审方式、评审地点任一项发生变化
     */
    private boolean reviewInfoChanged(DynamicObject dataEntity, DynamicObject examArrangeInDb) {
        Date reviewStartTime = dataEntity.getDate("reviewstarttime");
        String reviewVenue = dataEntity.getString("reviewvenue");
        // A missing review mode maps to 0, which the rule below treats as not filled in.
        Long reviewModeId = Optional.ofNullable(dataEntity.getDynamicObject("reviewmode")).map(dyn -> dyn.getLong("id")).orElse(0L);

        Date reviewStartTimeInDb = examArrangeInDb.getDate("reviewstarttime");
        String reviewVenueInDb = examArrangeInDb.getString("reviewvenue");
        // Ids are boxed Longs, so they are compared with equals rather than ==.
        Long reviewModeIdInDb = Optional.ofNullable(examArrangeInDb.getDynamicObject("reviewmode")).map(dyn -> dyn.getLong("id")).orElse(0L);
        // 评审时间不为空，且不等
        boolean reviewStartTimeChanged = reviewStartTime != null && !reviewStartTime.equals(reviewStartTimeInDb);
        // 评审地点不为空才有必要去看是否变更，且不等
        boolean reviewVenueChanged = HRStringUtils.isNotEmpty(reviewVenue) && !reviewVenue.equals(reviewVenueInDb);
        // 评审方式不为空才有必要去看是否变更，且不等
        boolean reviewModeChanged = reviewModeId != 0 && !reviewModeId.equals(reviewModeIdInDb);
        // Only fields filled in the submitted data are compared, so clearing a field never counts
        // as a change. Example: an empty submitted venue against a stored venue yields false for
        // the venue.
        return reviewStartTimeChanged || reviewVenueChanged || reviewModeChanged;
    }

    /**
     * Builds a message-maintenance row without saving it; callers save the rows in bulk. Status 10
     * marks the row as active, which the cancel step filters on.
     */
    private DynamicObject buildMessage(long msgId, long billId, String entity) {
        DynamicObject dyn = MsgMaintainRepository.generateEmptyDynamicObject();
        dyn.set("msgid", msgId);
        dyn.set("billid", billId);
        dyn.set("entityname", entity);
        dyn.set("createtime", new Date());
        dyn.set("status", "10");
        return dyn;
    }
}
