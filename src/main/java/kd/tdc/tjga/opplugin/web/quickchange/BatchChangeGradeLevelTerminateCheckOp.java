/*
 * Check step for terminating a grade-level change bill. It loads the bill status and change
 * entries and runs the termination validator without changing any data itself.
 */
package kd.tdc.tjga.opplugin.web.quickchange;

import com.google.common.collect.Lists;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.tjga.common.constants.QuickChangeConstants;
import kd.tdc.tjga.opplugin.validator.quickchange.BatchChangeGradeLevelTerminateValidator;

/**
 * 定调级申请表-终止
 */
public final class BatchChangeGradeLevelTerminateCheckOp extends HRDataBaseOp implements QuickChangeConstants {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs eventArgs) {
        // Loads the same fields as the save check so the termination validator can read them.
        eventArgs.getFieldKeys().addAll(Lists.newArrayList("billstatus", "changeentry"));
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs eventArgs) {
        super.onAddValidators(eventArgs);
        // Added after the parent's validators, so both sets run.
        eventArgs.addValidator(new BatchChangeGradeLevelTerminateValidator());
    }
}
