/*
 * Handles two operation keys on exam schedules. "savepage" moves unarranged schedules to not
 * started, recomputes review time, and passes reviewers and decider to the linked application at
 * the review-arrange node. "consent" marks schedules arranged and moves applications to the review
 * node. It then builds one examine-assessment per reviewer, taken from the application's review
 * entries or from the schedule's chosen examiners, and saves them with the applications. Start
 * notifications go out after the transaction. genExamineAssess and updateApplyArranged make the
 * same choice between a certification group and directly chosen system users.
 */
package kd.tdc.tjga.opplugin.web.exam.schedule;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.tdcs.bussiness.application.external.ExternalService;
import kd.tdc.tdcs.bussiness.application.service.CommOrgApplicationService;
import kd.tdc.tdcs.bussiness.application.service.FieldMapMangerApplicationService;
import kd.tdc.tjga.business.application.service.ExamArrangeApplicationService;
import kd.tdc.tjga.business.application.service.JobAssessApplicationService;
import kd.tdc.tjga.business.domain.examarrange.ExamArrangeRepository;
import kd.tdc.tjga.business.domain.examassess.ExamineAssessRepository;
import kd.tdc.tjga.business.domain.rankapply.service.IJobRankApplyDomainService;
import kd.tdc.tjga.common.constants.ExamArrangeConstants;
import kd.tdc.tjga.common.enums.AssessNodeEnum;
import kd.tdc.tjga.common.enums.ExamStatusEnum;
import kd.tdc.tjga.common.enums.examarrange.ExamArrangeStatusEnum;
import kd.tdc.tjga.opplugin.validator.exam.schedule.SaveAndStartValidator;

/**
 * @Description 保存并启动评估，单据扭转时自动创建评估单据。
 */
public final class SaveAndStartOp extends HRDataBaseOp implements ExamArrangeConstants {

    /**
     * Field-map id passed with the tjga_examschedule and tjga_examineassess entity names when
     * copying schedule values into each generated assessment.
     */
    private static final long EXAMINE_MAP_ID = 1736348729138714624L;

    @Override
    public void onAddValidators(final AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new SaveAndStartValidator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        List<String> fieldKeys = args.getFieldKeys();
        // Loads every field read later by countReviewTime, updateApplyArranged and
        // genExamineAssess, so the operation entities carry them inside the transaction.
        fieldKeys.addAll(Lists.newArrayList("examinestatus", "assessapply", "reviewstarttime",
                "reviewduration", "reviewtime", "cergroup", "employee", "reviewevaluateentry"));
        args.setFieldKeys(fieldKeys);
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        String operationKey = args.getOperationKey();
        DynamicObject[] dataEntities = args.getDataEntities();

        // Save path: a schedule in NOT_ARRANGED becomes NOT_START, and other statuses stay as they
        // are. Review time is recalculated on every save, and the application is updated at the
        // REVIEW_ARRANGE node.
        if ("savepage".equals(operationKey)) {
            // 保存
            for (DynamicObject dataEntity : dataEntities) {
                String status = dataEntity.getString("examinestatus");
                if (ExamArrangeStatusEnum.NOT_ARRANGED.getStatus().equals(status)) {
                    dataEntity.set("examinestatus", ExamArrangeStatusEnum.NOT_START.getStatus());
                }
                // 计算审查时间
                ExamArrangeApplicationService.countReviewTime(dataEntity);
                // 更新评估申请单审查安排状态
                updateApplyArranged(dataEntity, AssessNodeEnum.REVIEW_ARRANGE);
            }
        }

        // Consent path: all schedules and all linked applications are loaded in batch first and
        // keyed by id, so the per-record loop does lookups instead of queries.
        if ("consent".equals(operationKey)) {
            // 同意
            DynamicObject[] examArranges = ExamArrangeRepository.load(Arrays.stream(dataEntities).map(item -> item.getLong("id")).toArray());
            // The merge function keeps the first object on a duplicate id; without it
            // Collectors.toMap would throw IllegalStateException.
            Map<Long, DynamicObject> examArrangeMap = Arrays.stream(examArranges).collect(Collectors.toMap(item -> item.getLong("id"), item -> item, (v1, v2) -> v1));

            // The same application id may appear more than once here; the "in" filter below still
            // returns each application once.
            List<Long> assessApplyIds = Arrays.stream(dataEntities).map(dy -> dy.getLong("assessapply.id")).collect(Collectors.toList());

            // Collects assessments from every record, so they can all be saved in one call after
            // the loop.
            List<DynamicObject> genExamAssessList = new ArrayList<>(10);
            DynamicObject[] assessApplyArrays = IJobRankApplyDomainService.getInstance().loadDynamicObjectArray(new QFilter[]{
                    new QFilter("id", "in", assessApplyIds)
            });
            Map<Long, DynamicObject> assessApplyMap = Arrays.stream(assessApplyArrays).collect(Collectors.toMap(assessApply -> assessApply.getLong("id"), assessApply -> assessApply, (v1, v2) -> v1));

            for (DynamicObject dataEntity : dataEntities) {
                dataEntity.set("examinestatus", ExamArrangeStatusEnum.ARRANGED.getStatus());
                // 计算审查时间
                ExamArrangeApplicationService.countReviewTime(dataEntity);
                long assessApplyId = dataEntity.getLong("assessapply.id");
                DynamicObject assessApply = assessApplyMap.get(assessApplyId);
                long examArrangeId = dataEntity.getLong("id");
                DynamicObject examArrange = examArrangeMap.get(examArrangeId);
                // The node is set on the loaded application object before the branch, so both
                // branches save it as REVIEW at the end.
                assessApply.set("assessnode", AssessNodeEnum.REVIEW.getValue());
                // Chooses the source of reviewers by whether the schedule entity defines
                // bos_examinermul. Without it, one assessment is built per review-evaluation entry
                // already on the application. With it, reviewers come from the schedule's own
                // selections.
                if (!dataEntity.containsProperty("bos_examinermul")) {
                    // 不包含审查人系统用户字段
                    // 查看对应评估申请单审查评估分录集合
                    DynamicObjectCollection reviewEvaluateEntry = assessApply.getDynamicObjectCollection("reviewevaluateentry");
                    reviewEvaluateEntry.forEach(reviewEvaluate -> {
                        // 生成评估单（with 评审安排以及相关动态对象）
                        DynamicObject examAssess = ExamineAssessRepository.generateEmptyDynamicObject();
                        examAssess.set("examschedule", examArrangeId);
                        genExamAssessList.add(examAssess);
                        // The same field collection is fetched again for every entry, because the
                        // call sits inside the loop.
                        DynamicObjectCollection fieldMapCollection = FieldMapMangerApplicationService.getInstance().
                                getFieldCollectionByFieldMap("tjga_examschedule", "tjga_examineassess", EXAMINE_MAP_ID);
                        // Copies from the loaded schedule rather than the operation entity, so
                        // values come from the stored record.
                        FieldMapMangerApplicationService.getInstance().copyByFieldMap(examArrange, examAssess, fieldMapCollection);
                        // 构建共同字段
                        this.buildCommonField(dataEntity, examAssess);
                        // 构造审查人
                        examAssess.set("empresoer", reviewEvaluate.get("employeeid"));
                        // Reviewer fields come directly from the entry: employeeid to empresoer,
                        // examsysuser to secuser, exammem to cttresoer.
                        examAssess.set("secuser", reviewEvaluate.get("examsysuser"));
                        examAssess.set("cttresoer", reviewEvaluate.get("exammem"));
                    });
                } else {
                    // 包含审查人系统用户字段
                    updateApplyArranged(dataEntity, AssessNodeEnum.REVIEW);
                    // The application is first updated with the reviewers and decider at the
                    // REVIEW node, and then the assessments are generated.
                    List<DynamicObject> examineAssess = this.genExamineAssess(dataEntity, examArrange);
                    genExamAssessList.addAll(examineAssess);

                    // 构建决策人
                    assessApply.set("resoluteperson", dataEntity.get("emp_decider"));
                    assessApply.set("resoluteuser", dataEntity.get("bos_decider"));
                    assessApply.set("resolutemem", dataEntity.get("decider"));
                }
            }

            // The new assessments are saved before the applications. Both saves run inside the
            // operation transaction.
            ExamArrangeRepository.save(genExamAssessList.toArray(new DynamicObject[0]));
            IJobRankApplyDomainService.getInstance().save(assessApplyArrays);
        }
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        super.afterExecuteOperationTransaction(args);
        ExamArrangeApplicationService examArrangeApplicationService = new ExamArrangeApplicationService();
        String operationKey = args.getOperationKey();
        // Only consent sends notifications. Running after the transaction means messages go out
        // only once the data has been committed.
        if ("consent".equals(operationKey)) {
            // 同意的情况下发送通知
            examArrangeApplicationService.startSendMessage(args.getDataEntities());
        }
    }

    /**
     * 生成审查评估
     *
     * @param copyDy 字段映射复制来源dy
     */
    private List<DynamicObject> genExamineAssess(final DynamicObject dataEntity, DynamicObject copyDy) {
        // Builds one assessment per selected examiner. Without a certification group, each id in
        // bos_examinermul is used as the system user. With a group, each id in examinermul is
        // matched against the group's members.
        CommOrgApplicationService commOrgApplicationService = new CommOrgApplicationService();
        // GetCertificationGroup
        DynamicObject cerGroupDy = dataEntity.getDynamicObject("cergroup");
        long examScheduleId = dataEntity.getLong("id");

        // 没有认定组
        if (Objects.isNull(cerGroupDy)) {
            // On this path the ids are set directly as secuser without any lookup; the copy source
            // is copyDy, the loaded schedule.
            List<Long> examinerCertIds = dataEntity.getDynamicObjectCollection("bos_examinermul").stream().map(row -> row.getLong("fbasedataid.id")).collect(Collectors.toList());

            return examinerCertIds.stream().map(examinerId -> {
                DynamicObject examAssess = ExamineAssessRepository.generateEmptyDynamicObject();
                examAssess.set("examschedule", examScheduleId);
                DynamicObjectCollection fieldMapCollection = FieldMapMangerApplicationService.getInstance().
                        getFieldCollectionByFieldMap("tjga_examschedule", "tjga_examineassess", EXAMINE_MAP_ID);
                FieldMapMangerApplicationService.getInstance().copyByFieldMap(copyDy, examAssess, fieldMapCollection);
                this.buildCommonField(dataEntity, examAssess);
                // 构建审查人系统用户
                examAssess.set("secuser", examinerId);
                return examAssess;
            }).collect(Collectors.toList());
        }

        long cerGroupId = cerGroupDy.getLong("id");

        // 拿到对应的认定组成员
        DynamicObjectCollection cerGroup = commOrgApplicationService.getCertificationGroupMember(cerGroupId);

        // Group members are keyed by member id, and the first entry wins on a duplicate id.
        Map<Long, DynamicObject> cerMap = cerGroup.stream().collect(Collectors.toMap(row -> row.getLong("id"), row -> row, (k1, k2) -> k1));
        // As in updateApplyArranged, ids not found in the group are filtered out, so no
        // assessment is built without reviewer fields.
        List<Long> examinerCertIds = dataEntity.getDynamicObjectCollection("examinermul").stream().map(row -> row.getLong("fbasedataid.id"))
                .filter(cerMap::containsKey).collect(Collectors.toList());

        // 对于有认定组并且能找到对应的认定组成员
        return examinerCertIds.stream().map(examinerId -> {
            DynamicObject examAssess = ExamineAssessRepository.generateEmptyDynamicObject();
            examAssess.set("examschedule", examScheduleId);
            DynamicObjectCollection fieldMapCollection = FieldMapMangerApplicationService.getInstance().
                    getFieldCollectionByFieldMap("tjga_examschedule", "tjga_examineassess", EXAMINE_MAP_ID);
            // This path copies from the operation entity itself, not from copyDy.
            FieldMapMangerApplicationService.getInstance().copyByFieldMap(dataEntity, examAssess, fieldMapCollection);
            this.buildCommonField(dataEntity, examAssess);
            // 构建考评人以及评审人
            DynamicObject cerDyn = cerMap.get(examinerId);
            if(cerDyn!=null){
                // ctteeper.employee取不到时取employee
                examAssess.set("empresoer", cerDyn.get("ctteeper.employee") == null ? cerDyn.get("employee") : cerDyn.get("ctteeper.employee"));
                examAssess.set("secuser", cerDyn.get("ctteeper.bosuser"));
                examAssess.set("cttresoer", cerDyn.get("ctteeper"));
                // 如果 ctteeper.bosuser 为空,走接口查询系统用户
                if (cerDyn.get("ctteeper.bosuser") == null) {
                    long empId = examAssess.getLong("empresoer.id");
                    Map<Long, Long> userIdByEmpIdMap = new ExternalService().getUserIdByEmpIdList(Collections.singletonList(empId));
                    if (HRMapUtils.isNotEmpty(userIdByEmpIdMap)) {
                        // If the returned map has no entry for this employee, get returns null and
                        // secuser is set to null.
                        examAssess.set("secuser", userIdByEmpIdMap.get(empId));
                    }
                }
            }
            return examAssess;
        }).collect(Collectors.toList());
    }

    /**
     * @Description 构建共同字段
     * @param currModifyDy 当前修改动态对象
     * @param beGenDy 待生成目标动态对象
     */
    private void buildCommonField(final DynamicObject currModifyDy, final DynamicObject beGenDy) {
        // 构建认定组
        beGenDy.set("cergroup", currModifyDy.get("cergroup"));
        // 构建审查状态 - 待考评
        beGenDy.set("examinestatus", ExamStatusEnum.WAIT_EXAM.getValue());
        // 单据状态，审核状态
        beGenDy.set("billstatus", "A");
        // Both billstatus and auditstatus are set to "A" on every generated assessment.
        beGenDy.set("auditstatus", "A");
    }


    /**
     * Builds the examiner list (one map per reviewer) and the decider map, then hands both to
     * examArranged for this record's application at the given node.
     */
    private void updateApplyArranged(final DynamicObject dataEntity, AssessNodeEnum assessNodeEnum) {
        CommOrgApplicationService commOrgApplicationService = new CommOrgApplicationService();
        JobAssessApplicationService jobAssessApplicationService = new JobAssessApplicationService();
        DynamicObject cerGroupDy = dataEntity.getDynamicObject("cergroup");
        long applyBillId = dataEntity.getLong("assessapply.id");
        // Stays empty if no decider can be resolved, and is passed to examArranged that way.
        Map<String, Long> deciderPersonMap = new HashMap<>(16);
        List<Map<String, Long>> examinerPersons;

        // 未选择认定组时，直接取所选系统用户作为审查人和决策人
        if (Objects.isNull(cerGroupDy)) {
            // Without a group, the selected ids are system user ids. Each reviewer map holds only
            // examsysuser, and the decider only resoluteuser.
            List<Long> examinerCertIds = dataEntity.getDynamicObjectCollection("bos_examinermul").stream()
                    .map(row -> row.getLong("fbasedataid.id")).collect(Collectors.toList());
            examinerPersons = examinerCertIds.stream().map(examinerId -> {
                Map<String, Long> map = new HashMap<>(16);
                map.put("examsysuser", examinerId);
                return map;
            }).collect(Collectors.toList());

            // 构建决策人
            deciderPersonMap.put("resoluteuser", dataEntity.getLong("bos_decider.id"));
        }
        else {
            List<Long> examinerCertIds = dataEntity.getDynamicObjectCollection("examinermul").stream()
                    .map(row -> row.getLong("fbasedataid.id")).collect(Collectors.toList());
            long cerGroupId = cerGroupDy.getLong("id");
            // 拿到对应的认定组成员
            DynamicObjectCollection cerGroup = commOrgApplicationService.getCertificationGroupMember(cerGroupId);
            // Example: examiners {5, 9} where only 5 is a group member gives a single reviewer
            // map; 9 is dropped by the filter below.
            Map<Long, DynamicObject> cerMap = cerGroup.stream().collect(Collectors.toMap(row -> row.getLong("id"), row -> row, (k1, k2) -> k1));
            // 有认定组，且找到对应的审查人
            examinerPersons = examinerCertIds.stream()
                    .filter(examinerId -> cerMap.get(examinerId) != null)
                    .map(examinerId -> {
                        Map<String, Long> map = new HashMap<>(16);
                        DynamicObject cerEntry = cerMap.get(examinerId);

                        // Source "0" members use their committee person: exammem is ctteeper.id,
                        // and the system user is ctteeper.bosuser, or else a lookup by the
                        // person's employee id.
                        if ("0".equals(cerEntry.getString("source"))) {
                            map.put("exammem", cerEntry.getLong("ctteeper.id"));
                            // 有bos用户取bos用户，没有则按人员id取人员信息中的系统用户
                            long ctteeBosUserId = cerEntry.getLong("ctteeper.bosuser.id");
                            if(ctteeBosUserId==0){
                                long empId = cerEntry.getLong("ctteeper.employee.id");
                                if(empId!=0){
                                    Map<Long, Long> userIdByPersonInfoMap = new ExternalService().getUserIdByEmpIdList(Collections.singletonList(empId));
                                    if (HRMapUtils.isNotEmpty(userIdByPersonInfoMap)) {
                                        ctteeBosUserId = userIdByPersonInfoMap.get(empId);
                                    }
                                    // employeeid is recorded only when the lookup path was taken
                                    // with a non-zero employee id.
                                    map.put("employeeid",empId);
                                }
                            }
                            // examsysuser is always set on this path, and stays 0 when neither
                            // bosuser nor an employee id was available.
                            map.put("examsysuser", ctteeBosUserId);
                        } else {
                            // For other sources, employeeid and examsysuser are filled only for a
                            // non-zero employee id. With id 0 the map stays empty but is still
                            // added to the list.
                            long empId = cerEntry.getLong("employee.id");
                            if(empId!=0){
                                map.put("employeeid", empId);
                                // 从人员信息中获取系统用户ID
                                Map<Long, Long> userIdByEmpIdMap = new ExternalService().getUserIdByEmpIdList(Collections.singletonList(empId));
                                if (HRMapUtils.isNotEmpty(userIdByEmpIdMap)) {
                                    map.put("examsysuser", userIdByEmpIdMap.get(empId));
                                }
                            }
                        }
                        return map;
                    }).collect(Collectors.toList());

            // 构建决策人
            long deciderCertId = dataEntity.getLong("decider.id");
            DynamicObject entryDy = cerMap.get(deciderCertId);
            if (!Objects.isNull(entryDy)) {
                if ("0".equals(entryDy.getString("source"))) {
                    // For source "0", resoluteperson may be 0 when there is no employee.
                    // resoluteuser is bosuser, or a lookup only when bosuser is 0 and an employee
                    // exists.
                    long perId = entryDy.getLong("ctteeper.employee.id");
                    long bosUserId = entryDy.getLong("ctteeper.bosuser.id");
                    if(bosUserId==0 && perId!=0){
                        Map<Long, Long> userIdByEmpIdMap = new ExternalService().getUserIdByEmpIdList(Collections.singletonList(perId));
                        if (HRMapUtils.isNotEmpty(userIdByEmpIdMap)) {
                            bosUserId = userIdByEmpIdMap.get(perId);
                        }
                    }
                    deciderPersonMap.put("resolutemem", entryDy.getLong("ctteeper.id"));
                    deciderPersonMap.put("resoluteperson", perId);
                    deciderPersonMap.put("resoluteuser", bosUserId);
                } else {
                    // For other sources, nothing is recorded when the employee id is 0;
                    // resoluteuser is set only when the lookup returns a non-empty map.
                    long perId = entryDy.getLong("employee.id");
                    if(perId!=0){
                        deciderPersonMap.put("resoluteperson", perId);
                        Map<Long, Long> userIdByEmpIdMap = new ExternalService().getUserIdByEmpIdList(Collections.singletonList(perId));
                        if (HRMapUtils.isNotEmpty(userIdByEmpIdMap)) {
                            deciderPersonMap.put("resoluteuser", userIdByEmpIdMap.get(perId));
                        }
                    }
                }
            }
        }

        // Always called with exactly one application id, once per processed schedule.
        jobAssessApplicationService.examArranged(Lists.newArrayList(applyBillId), deciderPersonMap, examinerPersons, assessNodeEnum);
    }
}
