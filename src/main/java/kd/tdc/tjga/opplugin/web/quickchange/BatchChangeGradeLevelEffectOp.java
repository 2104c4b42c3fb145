/*
 * After the effect operation's transaction has finished, hands the follow-up work to a schedule
 * executor instead of doing it in this plugin.
 */
package kd.tdc.tjga.opplugin.web.quickchange;

import java.util.HashMap;

import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.tjga.business.task.ScheduleExecutor;
import kd.tdc.tjga.common.constants.QuickChangeConstants;

/**
 * 调区申请单-生效操作-后置
 */
public final class BatchChangeGradeLevelEffectOp extends HRDataBaseOp implements QuickChangeConstants {

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        ScheduleExecutor scheduleExecutor = new ScheduleExecutor();
        // The job gets an empty custom parameter map, and this same job key decides below whether
        // dispatch is serial.
        scheduleExecutor.setJobCustomParams("4J2FHAUJA2MB", new HashMap<>(4));
        // Dispatch comes only after the parameters are set.
        scheduleExecutor.dispatch("4J2FTE0JDMV4", ScheduleExecutor.isSerialWithJobTask("4J2FHAUJA2MB"));
    }

}
