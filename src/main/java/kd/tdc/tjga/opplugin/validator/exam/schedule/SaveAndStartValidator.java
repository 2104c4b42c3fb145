/*
 * On the save and consent operations, checks each exam arrangement for a concurrent status change
 * and for missing decision and review judges. Two batch queries run first, whatever the operation.
 * The first loads the current statuses by arrangement id. The second loads the linked job rank
 * applications (resoluteuser, reviewevaluateentry) by assessapply id. Each result is indexed into
 * a map keyed by id. The per-row loop then compares the submitted status with the stored one. For
 * each judge list it uses the entry on the submitted object when the form carries it, and
 * otherwise the data on the linked application.
 */
package kd.tdc.tjga.opplugin.validator.exam.schedule;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.tjga.business.domain.examarrange.service.IExamScheduleDomainService;
import kd.tdc.tjga.business.domain.rankapply.service.IJobRankApplyDomainService;
import kd.tdc.tjga.common.constants.ExamArrangeConstants;

public class SaveAndStartValidator extends HRDataBaseValidator implements ExamArrangeConstants {

    @Override
    public void validate() {
        super.validate();

        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        List<Long> ids = Arrays.stream(dataEntities).map(row -> row.getDataEntity().getLong("id")).collect(Collectors.toList());
        QFilter qFilter = new QFilter("id", "in", ids);
        DynamicObject[] examSchedules = IExamScheduleDomainService.getInstance().query("examinestatus", new QFilter[]{qFilter});
        Map<Long, String> statusMap = Arrays.stream(examSchedules).collect(Collectors.toMap(row -> row.getLong("id"), row -> row.getString("examinestatus"), (k1, k2) -> k1));

        // Holds one application id per row; if an id repeats in the query result, the merge
        // function below keeps the first object.
        List<Long> assessApplyIds = Arrays.stream(dataEntities).map(dataEntity -> dataEntity.getDataEntity().getLong("assessapply.id")).collect(Collectors.toList());
        DynamicObject[] assessApplyArrays = IJobRankApplyDomainService.getInstance().queryJobRankApplyByIds(
                String.join(",", "resoluteuser", "reviewevaluateentry"),
                assessApplyIds);
        Map<Long, DynamicObject> assessApplyMap = Arrays.stream(assessApplyArrays).collect(Collectors.toMap(assessApply -> assessApply.getLong("id"), (assessApply) -> assessApply, (v1, v2) -> v1));
        String operateKey = this.getOperateKey();
        // Any other operation key passes without checks, although the queries above have already
        // run.
        if ("save".equals(operateKey) || "consent".equals(operateKey)) {
            for (ExtendedDataEntity dataEntity : dataEntities) {
                DynamicObject examSchedule = dataEntity.getDataEntity();
                String openStatus = examSchedule.getString("examinestatus");
                long examScheduleId = examSchedule.getLong("id");
                long assessApplyId = examSchedule.getLong("assessapply.id");
                // A stored status that differs from the submitted one means the arrangement
                // changed after the page was opened. When no stored row exists, the submitted
                // status is used, so the row passes.
                String status = statusMap.getOrDefault(examScheduleId, openStatus);
                if (!openStatus.equals(status)) {
                    this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("操作失败，该单据安排状态已更新，请重新打开页面。", "SaveAndStartValidator_1", "tdc-tjga-opplugin"));
                }

                DynamicObject assessApply = assessApplyMap.get(assessApplyId);

                // && binds tighter than ||, so the error is raised in two cases: the form has
                // decider_entry and it is empty, or the form lacks decider_entry and the
                // application has no resoluteuser.
                if (examSchedule.containsProperty("decider_entry") && examSchedule.getDynamicObjectCollection("decider_entry").isEmpty()
                        || !examSchedule.containsProperty("decider_entry") && assessApply.get("resoluteuser") == null) {
                    this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("请填写“决议评委”。", "SaveAndStartValidator_2", "tdc-tjga-opplugin"));
                }

                // The review judges follow the same rule: examiner_entry is used if the form has
                // it, otherwise the application's reviewevaluateentry.
                if (examSchedule.containsProperty("examiner_entry") && examSchedule.getDynamicObjectCollection("examiner_entry").isEmpty()
                        || !examSchedule.containsProperty("examiner_entry") && assessApply.getDynamicObjectCollection("reviewevaluateentry").isEmpty()) {
                    this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("请填写“评议评委”。", "SaveAndStartValidator_3", "tdc-tjga-opplugin"));
                }
            }
        }

    }
}
