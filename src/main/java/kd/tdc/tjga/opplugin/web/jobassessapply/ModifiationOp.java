/*
 * Plan-modification operation on an assessment application. It registers ModifiationVaildator and
 * loads the result and the assessment plan's id and effective time. Before the transaction, the
 * operation is cancelled when the caller's option says the user backed out.
 */
package kd.tdc.tjga.opplugin.web.jobassessapply;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.tjga.opplugin.validator.assessapply.ModifiationVaildator;

/**
 * 绩效考核申请单修改方案op
 *
 */
public final class ModifiationOp extends HRDataBaseOp {
    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new ModifiationVaildator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> fieldKeys = e.getFieldKeys();
        fieldKeys.addAll(Lists.newArrayList("assessresult"));
        // 考核方案
        fieldKeys.addAll(Lists.newArrayList("assessplan.id"));
        // 考核方案生效时间
        fieldKeys.addAll(Lists.newArrayList("assessplan.effecttime"));
        e.setFieldKeys(fieldKeys);
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
        OperateOption option = this.getOption();
        // 获取用户是否取消操作
        String isOpCancel = option.getVariableValue("isopcancel", null);
        // 如果用户取消操作则取消执行
        if (HRStringUtils.equals(isOpCancel, "1")) {
            // Only the exact string "1" in "isopcancel" cancels. A missing variable, which yields
            // the null default, or any other value lets the operation run.
            args.setCancel(true);
        }
    }

}
