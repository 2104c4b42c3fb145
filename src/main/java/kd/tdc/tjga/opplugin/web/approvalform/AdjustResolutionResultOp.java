/*
 * Operation plugin for adjusting review results. It registers AdjustResolutionResultValidator,
 * adds approvalstatus to the fields loaded with the entities, and cancels the operation before its
 * transaction when the caller sets the isopcancel option to "1".
 */
package kd.tdc.tjga.opplugin.web.approvalform;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.tjga.opplugin.validator.approvalform.AdjustResolutionResultValidator;

/**
 * 调整评审结果
 */
public final class AdjustResolutionResultOp extends HRDataBaseOp {
	@Override
	public void onAddValidators(AddValidatorsEventArgs args) {
		super.onAddValidators(args);
		args.addValidator(new AdjustResolutionResultValidator());
	}

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		List<String> fieldKeys = e.getFieldKeys();
		// approvalstatus is appended to the fields already requested, so the validator and later
		// steps can read it from the loaded entities.
		fieldKeys.addAll(Lists.newArrayList("approvalstatus"));
		e.setFieldKeys(fieldKeys);
	}

	@Override
	public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
		OperateOption option = this.getOption();
		String isOpCancel = option.getVariableValue("isopcancel", null);
		// isopcancel为1时取消本次操作
		if (HRStringUtils.equals(isOpCancel, "1")){
			args.setCancel(true);
		}
	}
}
