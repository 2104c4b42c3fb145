/*
 * Allows modifying an exam arrangement only while its stored review status is "20" and every
 * linked examine-assess record still has status "10". Any other case adds a fatal error and sets
 * the option variable error_status_changed to "1". Rows are checked one at a time, with one or two
 * queries each.
 */
package kd.tdc.tjga.opplugin.validator.exam.schedule;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.tjga.business.domain.examarrange.ExamArrangeRepository;
import kd.tdc.tjga.business.domain.examassess.ExamineAssessRepository;
import kd.tdc.tjga.common.enums.ExamStatusEnum;
import kd.tdc.tjga.common.enums.examarrange.ExamArrangeStatusEnum;

/**
 * @Description 修改评审安排校验信息
 **/
public class ModifyExamArrangeValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();

        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject dy = dataEntity.getDataEntity();
            long examScheduleId = dy.getLong("id");
            // The status is read from the database rather than from the submitted object, so a
            // change made since the page was loaded is caught.
            DynamicObject examScheduleInDb = ExamArrangeRepository.queryExamArrangeById("examinestatus", examScheduleId);
            String examineStatus = examScheduleInDb.getString("examinestatus");

            if (!ExamArrangeStatusEnum.ARRANGED.getStatus().equals(examineStatus)) {
                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("操作失败，当前单据状态已变更或者评委已经进行评价。", "ModifyExamArrangeValidator_0", "tdc-tjga-opplugin"));
                this.getOption().setVariableValue("error_status_changed", "1");
            } else {
                // Loads every assess record whose examschedule field refers to this arrangement.
                DynamicObject[] examineAssess = ExamineAssessRepository.queryExamineAssess("id,examinestatus", new QFilter[]{new QFilter("examschedule", "=", examScheduleId)});
                // allMatch is true for an empty array, so an arrangement with no assess records
                // passes.
                boolean canModify = Arrays.stream(examineAssess).allMatch(dyn -> ExamStatusEnum.WAIT_EXAM.getValue().equals(dyn.getString("examinestatus")));
                if (!canModify) {
                    // Both failure branches set the same flag and add the same message, so neither
                    // tells which of the two checks failed.
                    this.getOption().setVariableValue("error_status_changed", "1");
                    this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("操作失败，当前单据状态已变更或者评委已经进行评价。", "ModifyExamArrangeValidator_0", "tdc-tjga-opplugin"));
                }
            }
        }

    }
}
