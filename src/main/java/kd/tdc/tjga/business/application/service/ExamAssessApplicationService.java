/*
 * Ends the examine assessments of applications whose decider has concluded: every assessment still
 * waiting for its exam is terminated, and its open examiner to-do is cancelled in the decider's
 * name, with the message row marked done.
 */
package kd.tdc.tjga.business.application.service;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.tdc.tjga.business.domain.baseconfig.MsgMaintainRepository;
import kd.tdc.tjga.business.domain.examassess.ExamineAssessRepository;
import kd.tdc.tjga.common.enums.ExamStatusEnum;
import kd.tdc.tjga.common.util.TjgaObjectUtils;

/**
 * @Description 审查评估应用服务
 */
public class ExamAssessApplicationService {

    /**
     * @Description 按申请单终止待评估的审查评估，并撤销其审查待办
     * @param applyIds 申请单ID
     * @param deciderUser 决断人系统用户
     */
    public void terminatedByApply(List<Long> applyIds, DynamicObject deciderUser) {
        DynamicObject[] examineAssess = ExamineAssessRepository.queryExamineAssess("id,examinestatus", new QFilter[]{
                new QFilter("assessapply", "in", applyIds),
                new QFilter("examinestatus", "=", ExamStatusEnum.WAIT_EXAM.getValue())});
        for (DynamicObject examine : examineAssess) {
            examine.set("examinestatus", ExamStatusEnum.ALREADY_TERMINATE.getValue());
        }
        ExamineAssessRepository.save(examineAssess);

        // 撤销审查待办
        List<Long> examineIds = Arrays.stream(examineAssess).map(dy -> dy.getLong("id")).collect(Collectors.toList());
        DynamicObject[] msgs = MsgMaintainRepository.query("id,msgid,status", new QFilter[]{
                new QFilter("entityname", "=", "tjga_examineassess"),
                new QFilter("billid", "in", examineIds),
                new QFilter("status", "=", "10")});
        long deciderUserId = TjgaObjectUtils.getLongValOfObject(deciderUser);
        for (DynamicObject msg : msgs) {
            BizTaskService.cancelExaminerTask(msg.getLong("msgid"), deciderUserId);
            msg.set("status", "20");
        }
        MsgMaintainRepository.save(msgs);
    }
}
