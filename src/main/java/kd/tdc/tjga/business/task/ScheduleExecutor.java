/*
 * Hands work to the platform scheduler: custom parameters are collected per job, then one dispatch
 * of a schedule carries them all. Whether a job runs serially is read from its stored definition.
 */
package kd.tdc.tjga.business.task;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;

/**
 * @Description 调度计划执行器
 */
public class ScheduleExecutor {

    /**
     * 作业编码 -> 作业自定义参数
     */
    private final Map<String, Object> jobParams = new HashMap<>(4);

    /**
     * @Description 设置作业自定义参数
     * @param jobNumber 作业编码
     * @param customParams 自定义参数
     */
    public void setJobCustomParams(String jobNumber, Map<String, Object> customParams) {
        jobParams.put(jobNumber, customParams);
    }

    /**
     * @Description 按已设置的作业参数执行调度计划
     * @param scheduleNumber 调度计划编码
     * @param serial 是否串行
     */
    public void dispatch(String scheduleNumber, boolean serial) {
        ScheduleServiceHelper.dispatch(scheduleNumber, jobParams, serial);
    }

    /**
     * @Description 作业是否串行执行，作业不存在时为否
     * @param jobNumber 作业编码
     */
    public static boolean isSerialWithJobTask(String jobNumber) {
        DynamicObject job = ScheduleServiceHelper.getJob(jobNumber);
        return job != null && job.getBoolean("isserial");
    }
}
