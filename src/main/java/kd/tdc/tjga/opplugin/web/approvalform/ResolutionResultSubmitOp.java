/*
 * Operation plugin for submitting review results. It keeps the parent's validators and adds
 * ResolutionResultSubmitValidator after them.
 */
package kd.tdc.tjga.opplugin.web.approvalform;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.tjga.opplugin.validator.approvalform.ResolutionResultSubmitValidator;

/**
 * 评审结果提交操作插件
 *
 */
public final class ResolutionResultSubmitOp extends HRDataBaseOp {
	@Override
	public void onAddValidators(AddValidatorsEventArgs args) {
		super.onAddValidators(args);
		args.addValidator(new ResolutionResultSubmitValidator());
	}
}
