/*
 * Rejects every selected exam arrangement whose review status is neither the not-arranged nor the
 * not-started status of ExamArrangeStatusEnum, adding a fatal error to each such row. The statuses
 * are read fresh from the database in one batch query.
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
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.tjga.business.domain.examarrange.ExamArrangeRepository;
import kd.tdc.tjga.common.enums.examarrange.ExamArrangeStatusEnum;

/**
 * 评审安排校验类
 */
public class ExamScheduleValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();

        // All row ids are collected first, so a single IN query serves the whole batch instead of
        // one query per row.
        List<Long> ids = Arrays.stream(this.getDataEntities()).map(row -> row.getDataEntity().getLong("id")).collect(Collectors.toList());
        QFilter qFilter = new QFilter("id", "in", ids);
        DynamicObject[] examSchedules = ExamArrangeRepository.queryExamArranges("id, examinestatus", new QFilter[]{qFilter});
        // If the query returns an id twice, the merge function keeps the first value, so toMap
        // never throws on duplicates.
        Map<Long, String> statusMap = Arrays.stream(examSchedules).collect(Collectors.toMap(row -> row.getLong("id"), row -> row.getString("examinestatus"), (k1, k2) -> k1));

        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject dy = dataEntity.getDataEntity();
            // The stored status is preferred; only when the id is absent from the query result is
            // the submitted object's own status checked.
            String status = statusMap.get(dy.getLong("id")) == null ? dy.getString("examinestatus") : statusMap.get(dy.getLong("id"));
            if (!HRStringUtils.equals(status, ExamArrangeStatusEnum.NOT_ARRANGED.getStatus()) && !HRStringUtils.equals(status, ExamArrangeStatusEnum.NOT_START.getStatus())) {
                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("仅可操作评审流程状态为”待安排/待启动“的数据。", "ExamScheduleValidator_0", "tdc-tjga-opplugin"));
            }
        }

    }
}
