/*
 * Commits promotion list bills. Inside the transaction it marks each bill committed and fills
 * every kept person row with the rank standard, review form and matching eligibility entry for the
 * row's superior job. It also creates rank application bills for people advised to step or skip
 * up, and changes the linked nomination's procondition once all its promotion bills are committed.
 * After the transaction it looks up the application bills created for these promotions and sends
 * each one's secuser a template message. That second step finds the bills only through the
 * promotionid written in the first step.
 */
package kd.tdc.tjga.opplugin.web.promotion;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.bussiness.application.external.ExternalService;
import kd.tdc.tdcs.bussiness.application.service.FieldMapMangerApplicationService;
import kd.tdc.tjga.business.application.service.ICommonApplicationService;
import kd.tdc.tjga.business.application.service.SendMessageService;
import kd.tdc.tjga.business.domain.assessplan.NominationRepository;
import kd.tdc.tjga.business.domain.assessplan.PromotionRepository;
import kd.tdc.tjga.business.domain.assessplan.service.INominationDomainService;
import kd.tdc.tjga.business.domain.baseconfig.service.IEligibilityDomainService;
import kd.tdc.tjga.business.domain.baseconfig.service.IRankStandardDomainService;
import kd.tdc.tjga.business.domain.rankapply.service.IJobRankApplyDomainService;
import kd.tdc.tjga.common.enums.ApplyTypeEnum;
import kd.tdc.tjga.common.enums.AssessNodeEnum;
import kd.tdc.tjga.common.enums.AssessStatusEnum;
import kd.tdc.tjga.common.enums.BasedOnEnum;
import kd.tdc.tjga.common.enums.SysAdviceReasonEnum;
import kd.tdc.tjga.common.enums.SysProAdviceEnum;
import kd.tdc.tjga.common.util.TjgaObjectUtils;
import kd.tdc.tjga.opplugin.validator.promotion.PromotionMustinputValidator;

/**
 * 晋升名单 - 提交操作插件
 *
 */
public final class PromotionCommitOp extends PromotionSaveOp {

    private static final Log LOGGER = LogFactory.getLog(PromotionCommitOp.class);

    /**
     * Runs the validators registered by PromotionSaveOp first and adds the mandatory-input check
     * on top.
     */
    @Override
    public void onAddValidators(AddValidatorsEventArgs eventArgs) {
        super.onAddValidators(eventArgs);
        eventArgs.addValidator(new PromotionMustinputValidator());
    }


    @Override
    public void onPreparePropertys(PreparePropertysEventArgs eventArgs) {
        // Extends the requested field list so that the status, commit time, talent file,
        // eligibility, rank standard, nomination and plan fields read or written in the
        // transaction step are present on the loaded bills.
        List<String> fieldKeys = eventArgs.getFieldKeys();
        fieldKeys.add("prostatus");
        fieldKeys.add("committime");
        fieldKeys.add("entryentity");
        fieldKeys.add("talentfile");
        fieldKeys.add("entryentity.talentfile.employee");
        fieldKeys.add("entryentity.talentfile.empposrel");
        fieldKeys.add("entryentity.talentfile.org");
        fieldKeys.add("handler");
        fieldKeys.add("diploma");
        fieldKeys.add("entservicelen");
        fieldKeys.add("adminorg");
        fieldKeys.add("company");
        fieldKeys.add("reviewform");
        fieldKeys.add("sysreviewform");
        fieldKeys.add("eligibilityentry");
        fieldKeys.add("syseligibilityentry");
        fieldKeys.add("rankstd");
        fieldKeys.add("sysrankstd");
        fieldKeys.add("nomination");
        fieldKeys.add("assessplan");
        fieldKeys.add("entryentity.isremove");
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {

        DynamicObject[] dataEntities = args.getDataEntities();
        // A cancelled operation leaves the bills untouched: no status change, no application bills
        // and no nomination update.
        if (args.isCancelOperation()) {
            LOGGER.info("args.isCancelOperation()");
            return;
        }

        if (HRArrayUtils.isEmpty(dataEntities)) {
            LOGGER.info("That is not Bill need to commit!");
            return;
        }

        // Collects the distinct superior job ids of all non-removed rows across every bill, so
        // rank standards are fetched in one query instead of one per row.
        Set<Long> jobIds = new HashSet<>();
        for (DynamicObject promotionDy : dataEntities) {
            DynamicObjectCollection promotionPersonEntry = promotionDy.getDynamicObjectCollection("entryentity");
            jobIds.addAll(promotionPersonEntry.stream().filter(entryRow -> !entryRow.getBoolean("isremove")).
                    map(entryRow -> entryRow.getLong("supjob.id")).collect(Collectors.toSet()));
        }

        // The plan's basedon is read from the first bill only and then applied to every bill in
        // the batch.
        String basedOn = dataEntities[0].getString("assessplan.basedon");
        // Any basedon other than the LEVEL code, including an empty one, selects the grade fields.
        // For example, a LEVEL plan reads supjoblevel.id, joblevelv.id and joblevelvid.id instead
        // of the grade columns.
        boolean isBasedOnGrade = !HRStringUtils.equals(basedOn, BasedOnEnum.LEVEL.getCode());
        String supField = isBasedOnGrade ? "supjobgrade.id" : "supjoblevel.id";
        String rankRevField = isBasedOnGrade ? "jobgradev.id" : "joblevelv.id";
        String eligibilityField = isBasedOnGrade ? "jobgradevid.id" : "joblevelvid.id";
        // Rank standards come back keyed by job id, which is how each row's supjob.id looks them
        // up below.
        Map<Long, DynamicObject> rankStandardMap = IRankStandardDomainService.getInstance().queryRankStandardByJobIds("", new ArrayList<>(jobIds));

        // Gathers the eligibility version ids of the found standards so all eligibilities load in
        // a single call, keyed by id.
        List<Long> eligibilityIds = rankStandardMap.values().stream().map(dy -> dy.getLong("eligilibityv.id"))
                .collect(Collectors.toList());
        // key: id, value : eligibility
        Map<Long, DynamicObject> eligibilitys = IEligibilityDomainService.getInstance().queryEligibilitysById("", eligibilityIds);

        // Only bills that carry a nomination contribute ids. Only id and procondition are loaded,
        // since procondition is the one field changed and saved later.
        Set<Long> nominationIds = Arrays.stream(dataEntities)
                .filter(promotionDy -> !HRObjectUtils.isEmpty(promotionDy.getDynamicObject("nomination")))
                .map(promotionDy -> promotionDy.getDynamicObject("nomination").getLong("id"))
                .collect(Collectors.toSet());
        QFilter nominationQfilter = new QFilter("id", "in", nominationIds);
        DynamicObject[] nominationDys = INominationDomainService.getInstance().queryNominations("id,procondition", nominationQfilter);
        // If the query returns the same id twice, the merge function keeps the first object rather
        // than throwing.
        Map<Long, DynamicObject> idToNominationDyMaps = Arrays.stream(nominationDys).collect(Collectors.toMap((k) -> k.getLong("id"),
                (v) -> v, (k1, k2) -> k1));

        // Nominations to update are gathered across all bills and written in one save after the
        // loop.
        DynamicObjectCollection nominationDyCol = new DynamicObjectCollection();
        Set<Long> promotionIds = Arrays.stream(dataEntities).map(promotionDy -> promotionDy.getLong("id")).collect(Collectors.toSet());
        for (DynamicObject promotionDy : dataEntities) {
            // Every bill of the batch is committed here, so only sibling bills outside the batch
            // are checked further down when deciding whether a nomination is fully committed.
            promotionDy.set("prostatus", "20");
            promotionDy.set("committime", new Date());
            DynamicObjectCollection promotionPersonEntry = promotionDy.getDynamicObjectCollection("entryentity");
            for (DynamicObject entryRow : promotionPersonEntry) {
                if (entryRow.getBoolean("isremove")) {
                    continue;
                }

                long supjobId = entryRow.getLong("supjob.id");
                long jobGradeId = entryRow.getLong(supField);

                DynamicObject rankStandard = rankStandardMap.get(supjobId);
                // Rows whose superior job has no rank standard keep their previous rankstd,
                // reviewformv and eligibilityentry values.
                if (rankStandard == null) {
                    LOGGER.info("rankStandard==null, supjob.id:{}", supjobId);
                    continue;
                }

                entryRow.set("rankstd", rankStandard.getLong("sourcevid"));
                DynamicObjectCollection rankstdrentry = rankStandard.getDynamicObjectCollection("rankstdrentry");
                // Picks the review form of the first standard row whose grade or level equals the
                // row's superior one, or 0 if none match. For example, a superior grade id 5
                // checked against standard rows for 3 and 5 takes the form from the row for 5.
                Long reviewformvId = rankstdrentry.stream().filter(dy -> jobGradeId == dy.getLong(rankRevField))
                        .map(dy -> dy.getLong("reviewformv.id")).findFirst().orElse(0L);
                entryRow.set("reviewformv", reviewformvId);

                Long eligibilityId = rankStandard.getLong("eligilibityv.id");
                DynamicObject eligibility = eligibilitys.get(eligibilityId);
                // Without an eligibility, the row keeps the rank standard and review form just
                // set, but its eligibility entry is left as it was.
                if (eligibility == null) {
                    continue;
                }
                // 拷贝与职级匹配的任职资格分录到晋升人员行
                DynamicObjectCollection eligibilityentry = eligibility.getDynamicObjectCollection("eligibilityentry");
                // When no eligibility entry matches, the row's eligibilityentry is set to null,
                // clearing any earlier value.
                DynamicObject entryData = eligibilityentry.stream().filter(dy -> jobGradeId == dy.getLong(eligibilityField)).findFirst().orElse(null);
                entryRow.set("eligibilityentry", entryData);

            }

            // 岗位评估申请单子表, 岗位核级申请单
            generateJobAssessApplyData(promotionDy, isBasedOnGrade);
            // Application bills are generated before this check, so bills without a nomination
            // still get their application bills before being skipped here.
            DynamicObject nominationDy = promotionDy.getDynamicObject("nomination");
            if (HRObjectUtils.isEmpty(nominationDy)) {
                continue;
            }
            DynamicObject newNominationDy = idToNominationDyMaps.get(nominationDy.getLong("id"));
            //修改提名数据状态
            QFilter qFilter = new QFilter("nomination.id", "=", newNominationDy.getLong("id"));
            // Loads every promotion bill of this nomination from storage and drops the bills of
            // this batch, leaving only its siblings outside it.
            DynamicObject[] promotionDys = PromotionRepository.queryByQFilter("id,prostatus", new QFilter[]{qFilter});
            List<DynamicObject> filterPromotionDys = Arrays.stream(promotionDys).filter(dy -> !promotionIds.contains(dy.getLong("id"))).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(filterPromotionDys)) {

                // The nomination moves to procondition 2 only if every sibling has status 20 or
                // there are no siblings. For example, with two siblings at 20 it is updated; with
                // one sibling at any other value it is left unchanged.
                boolean isAllPro = true;
                for (int i = 0; i < filterPromotionDys.size(); i++) {
                    DynamicObject filterPromotionDy = filterPromotionDys.get(i);
                    String proStatus = filterPromotionDy.getString("prostatus");
                    if (!HRStringUtils.equals(proStatus, "20")) {
                        isAllPro = false;
                        break;
                    }
                }
                if (isAllPro) {
                    newNominationDy.set("procondition", "2");
                    nominationDyCol.add(newNominationDy);
                }
            } else {
                newNominationDy.set("procondition", "2");
                nominationDyCol.add(newNominationDy);
            }

        }
        // Nominations are saved only when at least one qualified, which avoids an empty save call.
        if (nominationDyCol.size() > 0) {
            NominationRepository.save(nominationDyCol.toArray(new DynamicObject[0]));
        }

    }

    /**
     * 提交后生成“岗位申请”单
     */
    private void generateJobAssessApplyData(DynamicObject promotionDy, boolean isBasedOnGrade) {
        // Builds one rank application bill for each kept row whose superior advice is step-up or
        // skip-up, numbers the bills in a batch, attaches each employee's user as secuser and
        // saves them. Rows with any other advice produce nothing.
        DynamicObjectCollection promotionPersonEntry = promotionDy.getDynamicObjectCollection("entryentity");
        DynamicObjectCollection jobAssessApplyDys = new DynamicObjectCollection();
        long promotionId = promotionDy.getLong("id");
        long assessplanId = promotionDy.getLong("assessplan.id");
        DynamicObject proHandlerSys = promotionDy.getDynamicObject("handler");
        List<Long> employeeIds = Lists.newArrayListWithCapacity(promotionPersonEntry.size());
        // The field map between the promotion entry and the application bill is fetched once and
        // reused for every copied row.
        DynamicObjectCollection fieldMapCollection = FieldMapMangerApplicationService.getInstance()
                .getFieldCollectionByFieldMap("tjga_promotionentry", "tjga_rankapplybasebill", 1736318173248200704L);
        String supField = isBasedOnGrade ? "supjobgrade.id" : "supjoblevel.id";
        String sysField = isBasedOnGrade ? "sysjobgrade.id" : "sysjoblevel.id";

        for (DynamicObject promotionPerson : promotionPersonEntry) {
            if (promotionPerson.getBoolean("isremove")) {
                continue;
            }
            String supAdvice = promotionPerson.getString("supadvice");
            if (HRStringUtils.equals(SysProAdviceEnum.APPLY_TYPE_STEP_UP.getValue(), supAdvice)
                    || HRStringUtils.equals(SysProAdviceEnum.APPLY_TYPE_SKIP_UP.getValue(), supAdvice)) {
                DynamicObject jobAssessApplyDy = new DynamicObject(
                        MetadataServiceHelper.getDataEntityType(
                                "tjga_rankapplybasebill"));
                // Mapped fields are copied first, so the explicit sets that follow override any
                // mapped value for the same field.
                FieldMapMangerApplicationService.getInstance()
                        .copyByFieldMap(promotionPerson, jobAssessApplyDy, fieldMapCollection);
                jobAssessApplyDy.set("promotionid", promotionId);
                jobAssessApplyDy.set("billstatus", "A");
                jobAssessApplyDy.set("auditstatus", "A");
                DynamicObject talentfile = promotionPerson.getDynamicObject("talentfile");
                // When the row has a talent file, employee, position relation and org come from
                // it. Otherwise the row's employee id and the bill's org are used, and no position
                // relation is set.
                if (talentfile != null) {
                    jobAssessApplyDy.set("employee", talentfile.get("employee"));
                    employeeIds.add(TjgaObjectUtils.getLongValOfObject(talentfile.get("employee")));
                    jobAssessApplyDy.set("empposrel", talentfile.get("empposrel"));
                    jobAssessApplyDy.set("org", talentfile.get("org"));
                } else {
                    long empId = promotionPerson.getLong("employee.id");
                    employeeIds.add(empId);
                    jobAssessApplyDy.set("employee", empId);
                    jobAssessApplyDy.set("org", promotionDy.getDynamicObject("org"));
                }
                jobAssessApplyDy.set("assessstatus", AssessStatusEnum.WAITAPPLY.getValue());
                jobAssessApplyDy.set("assessnode", AssessNodeEnum.EMPAPPLY.getValue());
                jobAssessApplyDy.set("assessplan", assessplanId);
                Date now = new Date();
                jobAssessApplyDy.set("createtime", now);
                jobAssessApplyDy.set("creator", proHandlerSys);
                jobAssessApplyDy.set("ordertime", now);
                // The common apply type needs both a PASS_COMMON system reason and equal superior
                // and system grade or level. For example, superior grade 7 with system grade 6
                // yields the green type even when the reason is PASS_COMMON.
                if (HRStringUtils.equals(SysAdviceReasonEnum.PASS_COMMON.getValue(), promotionPerson.getString("sysreason"))
                        && promotionPerson.getLong(supField) == promotionPerson.getLong(sysField)) {
                    jobAssessApplyDy.set("applytype", ApplyTypeEnum.APPLY_TYPE_COMMON.getValue());
                } else {
                    jobAssessApplyDy.set("applytype", ApplyTypeEnum.APPLY_TYPE_GREEN.getValue());
                }
                jobAssessApplyDy.set("promotiontype", supAdvice); // 晋升类型 : 提名人类型
                jobAssessApplyDys.add(jobAssessApplyDy);
            }
        }

        // With no qualifying rows, nothing is numbered or saved.
        if (CollectionUtils.isEmpty(jobAssessApplyDys)) {
            LOGGER.info("jobAssessApplyDys is Empty");
            return;
        }

        int size = jobAssessApplyDys.size();
        String[] billNos = ICommonApplicationService.getInstance().getBatchNumberByCodeRule(
                "tjga_rankapplybasebill", "", size,
                jobAssessApplyDys.toArray(new DynamicObject[size]));

        int billNoSize = billNos.length;
        // A short batch of numbers is only logged. The loop below then numbers just the first
        // billNoSize bills and leaves the rest without a billno; for example, 3 bills and 2
        // numbers leave the last bill blank.
        if (billNoSize < size) {
            LOGGER.info("Fail to getBatchNumber for jobAssessApply, size:{}, billNoSize:{}", size, billNoSize);
        }

        // Employees without a user mapping get a null secuser.
        Map<Long, Long> userIdByEmpIdMap = new ExternalService().getUserIdByEmpIdList(employeeIds);
        for (int index = jobAssessApplyDys.size() - 1; index >= 0; index--) {
            DynamicObject jobAssessApplyDy = jobAssessApplyDys.get(index);
            if (index < billNoSize) {
                jobAssessApplyDy.set("billno", billNos[index]);
            }
            jobAssessApplyDy.set("secuser",
                    userIdByEmpIdMap.get(TjgaObjectUtils.getLongValOfObject(jobAssessApplyDy.get("employee"))));
        }

        IJobRankApplyDomainService.getInstance().save(jobAssessApplyDys);
    }


    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {

        // Runs after the transaction step, so the application bills saved there can be found
        // through their promotionid.
        DynamicObject[] promotionDys = args.getDataEntities();
        if (HRArrayUtils.isEmpty(promotionDys)) {
            LOGGER.info("promotionDys is Empty");
            return;
        }

        List<Long> promotionIds = Arrays.stream(promotionDys).map(promotionDy -> promotionDy.getLong("id")).collect(Collectors.toList());
        // Only secuser is requested because the loop below needs just each bill's id and its
        // secuser.
        DynamicObject[] jobAssessApplyDys = IJobRankApplyDomainService.getInstance().queryJobRankApplyByPromotions("secuser", promotionIds);
        if (HRArrayUtils.isEmpty(jobAssessApplyDys)) {
            LOGGER.info("jobAssessApplyDys is Empty");
            return;
        }
        for (DynamicObject jobAssessApplyDy : jobAssessApplyDys) {
            long jobAssessApplyId = jobAssessApplyDy.getLong("id");
            // Each bill sends a separate template message whose only recipient is that bill's
            // secuser.
            SendMessageService.sendTemplateMessage(jobAssessApplyId, "tjga_declaration", jobAssessApplyId,
                    "tjga_empapply",
                    Lists.newArrayList(jobAssessApplyDy.getLong("secuser.id")), null);
        }
    }
}
