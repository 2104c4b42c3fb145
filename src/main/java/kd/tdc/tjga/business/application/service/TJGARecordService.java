/*
 * Keeps the record table (tjga_record) in step with the assessment applications: one row per
 * application, found by its assessapply reference, carrying the application's current assess
 * status, node and result. A missing row is created; an existing one is overwritten.
 */
package kd.tdc.tjga.business.application.service;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.tjga.business.domain.rankapply.JobRankApplyRepository;

/**
 * @Description 职级评定情况记录表同步服务
 */
public class TJGARecordService {

    private static final String RECORD_ENTITY = "tjga_record";

    /**
     * @Description 按评估申请单同步情况记录表的评估状态、评估节点及评估结果
     * @param applyIds 评估申请单ID
     */
    public void sync(List<Long> applyIds) {
        DynamicObject[] assessApplys = JobRankApplyRepository.queryJobRankApply(
                String.join(",", "assessstatus", "assessnode", "assessresult"),
                new QFilter[]{new QFilter("id", "in", applyIds)});
        HRBaseServiceHelper recordHelper = new HRBaseServiceHelper(RECORD_ENTITY);
        DynamicObject[] records = recordHelper.query(
                String.join(",", "assessapply", "assessstatus", "assessnode", "assessresult"),
                new QFilter[]{new QFilter("assessapply", "in", applyIds)});
        // 同一申请单存在多行记录时取第一行
        Map<Long, DynamicObject> recordMap = Arrays.stream(records).collect(
                Collectors.toMap(record -> record.getLong("assessapply.id"), record -> record, (v1, v2) -> v1));

        DynamicObject[] toSave = new DynamicObject[assessApplys.length];
        for (int i = 0; i < assessApplys.length; i++) {
            DynamicObject assessApply = assessApplys[i];
            DynamicObject record = recordMap.get(assessApply.getLong("id"));
            if (record == null) {
                record = recordHelper.generateEmptyDynamicObject();
                record.set("assessapply", assessApply);
            }
            record.set("assessstatus", assessApply.getString("assessstatus"));
            record.set("assessnode", assessApply.getString("assessnode"));
            record.set("assessresult", assessApply.getString("assessresult"));
            toSave[i] = record;
        }
        recordHelper.save(toSave);
    }
}
