/*
 * Exam schedule operation that adds ExamScheduleValidator and loads examinestatus and assessapply.
 * Before its transaction runs, it cancels the operation when the caller sets the isopcancel option
 * variable to "1".
 */
package kd.tdc.tjga.opplugin.web.exam.schedule;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.tjga.opplugin.validator.exam.schedule.ExamScheduleValidator;

public final class ExamScheduleArrangeOp extends HRDataBaseOp {
    @Override
    public void onAddValidators(final AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new ExamScheduleValidator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> fieldKeys = e.getFieldKeys();
        fieldKeys.addAll(Lists.newArrayList("examinestatus", "assessapply"));
        e.setFieldKeys(fieldKeys);
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
        OperateOption option = this.getOption();
        // 操作选项要求取消时，取消本次操作
        String isOpCancel = option.getVariableValue("isopcancel",null);
        // Any other value, or no variable at all (the default passed is null), lets the operation
        // continue into its transaction.
        if(HRStringUtils.equals(isOpCancel,"1")){
            args.setCancel(true);
        }
    }
}
