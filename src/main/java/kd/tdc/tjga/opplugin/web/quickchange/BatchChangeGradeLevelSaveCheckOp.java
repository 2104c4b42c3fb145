/*
 * Guards the save or submit of a grade-level change bill. It loads the bill status and change
 * entries and registers a validator that checks the bills. Before the transaction starts, it can
 * cancel the whole operation when the caller marks it as a cancel operation.
 */
package kd.tdc.tjga.opplugin.web.quickchange;

import com.google.common.collect.Lists;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.tjga.common.constants.QuickChangeConstants;
import kd.tdc.tjga.opplugin.validator.quickchange.BatchChangeGradeLevelSaveValidator;

/**
 * 调区单-保存或提交-前置操作
 */
public final class BatchChangeGradeLevelSaveCheckOp extends HRDataBaseOp implements QuickChangeConstants {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs eventArgs) {
        // Adds the bill status and the change entry collection to the loaded fields so the
        // validator registered below can read them.
        eventArgs.getFieldKeys().addAll(Lists.newArrayList("billstatus", "changeentry"));
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs eventArgs) {
        // The parent's validators are kept, and the bill-specific one is added after them.
        super.onAddValidators(eventArgs);
        eventArgs.addValidator(new BatchChangeGradeLevelSaveValidator());
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        super.beforeExecuteOperationTransaction(e);
        OperateOption operateOption = getOption();
        // 是否是作废操作
        String isOpCancel = operateOption.getVariableValue("isopcancel", null);
        // Only the exact value "1" cancels; a missing option gives null and the operation goes on.
        if (HRStringUtils.equals(isOpCancel, "1")) {
            e.setCancel(true);
        }

    }
}
