/*
 * Terminates grade-level change bills. It loads status, terminator, reason, time and per-entry
 * change status, and it registers the termination validator again. Inside the operation
 * transaction it collects the bill ids, asks the form service which of them are still processing,
 * and terminates those with the reason given in the operation options.
 */
package kd.tdc.tjga.opplugin.web.quickchange;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.tjga.business.application.formservice.BatchChangeGradeLevelFormService;
import kd.tdc.tjga.common.constants.QuickChangeConstants;
import kd.tdc.tjga.opplugin.validator.quickchange.BatchChangeGradeLevelTerminateValidator;

/**
 * 定调级申请表-终止
 */
public final class BatchChangeGradeLevelTerminateDoOp extends HRDataBaseOp implements QuickChangeConstants {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs eventArgs) {
        // Besides the check fields, loads the terminate fields and the per-entry change status
        // that termination touches.
        eventArgs.getFieldKeys().addAll(Lists.newArrayList("billstatus", "changeentry",
                "terminater", "terreason", "terminatetime", "changeentry.changestatus", "auditstatus"));
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs eventArgs) {
        super.onAddValidators(eventArgs);
        // The same validator as the check step, so bills are checked again at the moment they are
        // terminated.
        eventArgs.addValidator(new BatchChangeGradeLevelTerminateValidator());
    }

    /**
     * The termination reason defaults to an empty string when the option is not set.
     */
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {

        // 操作的单据
        DynamicObject[] dataEntities = e.getDataEntities();
        // 终止原因
        String terreason = getOption().getVariableValue("terreason", "");

        // Maps each bill to its id, so bills with ids 10 and 11 give [10, 11].
        List<Long> billIds = Arrays.stream(dataEntities).map(d -> d.getLong("id")).collect(Collectors.toList());
        // 没有传入单据id时不进行操作
        if (HRCollUtil.isEmpty(billIds)) {
            // With no bills there is nothing to look up, so the form service is never called with
            // an empty id list.
            return;
        }
        // 获取处理中的单据
        List<DynamicObject> processingBills = new BatchChangeGradeLevelFormService().getProcessingBills(billIds);
        // 终止处理中的单据
        new BatchChangeGradeLevelFormService().terminateBill(terreason, processingBills);
    }

}
