/*
 * Exam arrangement services: the end of the review period (start time plus duration in hours) and,
 * once a schedule is arranged, one examiner to-do per examine assessment that has a system user,
 * each recorded as an open message row (tjga_msgmaintain) so that it can be completed or
 * cancelled later.
 */
package kd.tdc.tjga.business.application.service;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.tdc.tjga.business.domain.baseconfig.MsgMaintainRepository;
import kd.tdc.tjga.business.domain.examassess.ExamineAssessRepository;

/**
 * @Description 评审安排应用服务
 */
public class ExamArrangeApplicationService {

    private static final BigDecimal MILLIS_OF_HOUR = BigDecimal.valueOf(3600000L);

    /**
     * @Description 计算评审时间：评审开始时间加评审时长（小时），开始时间为空时评审时间为空
     * @param examSchedule 评审安排
     */
    public static void countReviewTime(DynamicObject examSchedule) {
        Date reviewStartTime = examSchedule.getDate("reviewstarttime");
        if (reviewStartTime == null) {
            examSchedule.set("reviewtime", null);
            return;
        }
        long durationMillis = examSchedule.getBigDecimal("reviewduration").multiply(MILLIS_OF_HOUR).longValue();
        examSchedule.set("reviewtime", new Date(reviewStartTime.getTime() + durationMillis));
    }

    /**
     * @Description 评审启动后给审查人发送审查待办，并记录业务消息
     * @param examSchedules 评审安排
     */
    public void startSendMessage(DynamicObject[] examSchedules) {
        List<Long> examScheduleIds = Arrays.stream(examSchedules).map(dy -> dy.getLong("id")).collect(Collectors.toList());
        DynamicObject[] examineAssess = ExamineAssessRepository.queryExamineAssess(
                "id,secuser,assessapply.billno,assessapply.employee.name",
                new QFilter[]{new QFilter("examschedule", "in", examScheduleIds)});
        List<DynamicObject> msgList = new ArrayList<>(examineAssess.length);
        for (DynamicObject examine : examineAssess) {
            long userId = examine.getLong("secuser.id");
            if (userId == 0L) {
                continue;
            }
            long billId = examine.getLong("id");
            long taskId = BizTaskService.createExaminerTask(billId, userId,
                    examine.getString("assessapply.employee.name"), examine.getString("assessapply.billno"));
            DynamicObject msg = MsgMaintainRepository.generateEmptyDynamicObject();
            msg.set("entityname", "tjga_examineassess");
            msg.set("billid", billId);
            msg.set("msgid", taskId);
            msg.set("createtime", new Date());
            msg.set("status", "10");
            msgList.add(msg);
        }
        MsgMaintainRepository.save(msgList.toArray(new DynamicObject[0]));
    }
}
