/*
 * Operation plugin that starts review-result approval. It registers ApprovalManagePageValidator
 * without calling the parent's onAddValidators.
 */
package kd.tdc.tjga.opplugin.web.approvalform;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.tjga.opplugin.validator.approvalform.ApprovalManagePageValidator;

/**
 * 经理评审表单-发起评审结果审批操作插件
 *
 */
public final class ApprovalManageOp extends HRDataBaseOp {
	@Override
	public void onAddValidators(AddValidatorsEventArgs eventArgs) {
		eventArgs.addValidator(new ApprovalManagePageValidator());
	}
}
