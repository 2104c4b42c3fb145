/*
 * Writes the result of an exam arrangement onto the assessment applications: the assess node, the
 * decider (committee member, person and system user) and the review-evaluation entry, rebuilt with
 * one row per examiner, each waiting for its exam.
 */
package kd.tdc.tjga.business.application.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.tdc.tjga.business.domain.rankapply.JobRankApplyRepository;
import kd.tdc.tjga.common.enums.AssessNodeEnum;
import kd.tdc.tjga.common.enums.ExamStatusEnum;

/**
 * @Description 职级评定申请单评审安排服务
 */
public class JobAssessApplicationService {

    /**
     * 决断人字段：认定组成员、人员、系统用户
     */
    private static final String[] DECIDER_FIELDS = {"resolutemem", "resoluteperson", "resoluteuser"};

    /**
     * 审查人字段：认定组成员、人员、系统用户
     */
    private static final String[] EXAMINER_FIELDS = {"exammem", "employeeid", "examsysuser"};

    /**
     * @Description 评审安排后更新申请单的评估节点、决断人及审查评价分录
     * @param applyIds 申请单ID
     * @param deciderMap 决断人，键为申请单字段名
     * @param examinerMaps 审查人，每个审查人一个映射，键为分录字段名
     * @param assessNode 评估节点
     */
    public void examArranged(List<Long> applyIds, Map<String, Long> deciderMap, List<Map<String, Long>> examinerMaps,
            AssessNodeEnum assessNode) {
        DynamicObject[] assessApplys = JobRankApplyRepository.queryJobRankApply(
                String.join(",", "assessnode", "resolutemem", "resoluteperson", "resoluteuser", "reviewevaluateentry"),
                new QFilter[]{new QFilter("id", "in", applyIds)});
        for (DynamicObject assessApply : assessApplys) {
            assessApply.set("assessnode", assessNode.getValue());
            for (String field : DECIDER_FIELDS) {
                if (deciderMap.containsKey(field)) {
                    setReference(assessApply, field, deciderMap.get(field));
                }
            }
            DynamicObjectCollection reviewEvaluateEntry = assessApply.getDynamicObjectCollection("reviewevaluateentry");
            reviewEvaluateEntry.clear();
            for (Map<String, Long> examinerMap : examinerMaps) {
                DynamicObject row = reviewEvaluateEntry.addNew();
                for (String field : EXAMINER_FIELDS) {
                    setReference(row, field, examinerMap.get(field));
                }
                row.set("examstatus", ExamStatusEnum.WAIT_EXAM.getValue());
            }
        }
        JobRankApplyRepository.save(assessApplys);
    }

    /**
     * 按ID设置基础资料引用，ID为空或0时清空
     */
    private static void setReference(DynamicObject dy, String field, Long id) {
        DynamicObject reference = null;
        if (id != null && id != 0L) {
            reference = new DynamicObject();
            reference.set("id", id);
        }
        dy.set(field, reference);
    }
}
