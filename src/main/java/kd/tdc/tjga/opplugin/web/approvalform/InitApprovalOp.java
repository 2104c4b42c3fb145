/*
 * Operation plugin for initial review-result approval. It registers InitApprovalValidator after
 * the parent's validators, loads approvalstatus and assessplan with the entities, and cancels the
 * operation before its transaction when the isopcancel option is "1".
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
import kd.tdc.tjga.opplugin.validator.approvalform.InitApprovalValidator;

/**
 * 初始评审结果审批插件
 *
 */
public final class InitApprovalOp extends HRDataBaseOp {
	@Override
	public void onAddValidators(AddValidatorsEventArgs args) {
		super.onAddValidators(args);
		args.addValidator(new InitApprovalValidator());
	}

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		List<String> fieldKeys = e.getFieldKeys();
		// Both fields are appended to those already requested, so the validator and later steps
		// can read them from the loaded entities.
		fieldKeys.addAll(Lists.newArrayList("approvalstatus", "assessplan"));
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
