/*
 * Quick-handling operation for data review records. It adds DataReviewQuitValidator and asks the
 * platform to load recheckstatus, billno and assessapply. It can also cancel itself just before
 * the transaction runs, so the caller can use the isopcancel operate option to get validation
 * without committing any change.
 */
package kd.tdc.tjga.opplugin.web.datareview;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.tjga.opplugin.validator.datareview.DataReviewQuitValidator;

/**
 * @ClassName DataReviewQuickOp
 * @Description 数据评议-快速处理
 */
public final class DataReviewQuickOp extends HRDataBaseOp {
    @Override
    public void onAddValidators(final AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        e.addValidator(new DataReviewQuitValidator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> fieldKeys = e.getFieldKeys();
        fieldKeys.addAll(Lists.newArrayList("recheckstatus",
            "billno", "assessapply"));
        e.setFieldKeys(fieldKeys);
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
        OperateOption option = getOption();
        String isOpCancel = option.getVariableValue("isopcancel", null);
        // Only the value 1 cancels the operation; when the variable is absent, the null default
        // goes into the comparison instead.
        if (HRStringUtils.equals(isOpCancel, "1")) {
            args.setCancel(true);
        }
    }

}
