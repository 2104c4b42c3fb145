/*
 * When approval forms are discarded or deleted, unlinks their initial review-result approval
 * records and sets those records back to status "10". It gathers the approval ids and the
 * application ids from each form's approvalentry rows, queries initial approvals by those
 * applications, and changes only the records whose approval points at one of these forms.
 */
package kd.tdc.tjga.opplugin.web.approvalform;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.tdc.tjga.business.domain.resultapproval.service.IInitApprovalDomainService;
import kd.tdc.tjga.opplugin.web.common.BatchCommonOp;

/**
 * 经理评审表单工作流操作配置实现类--弃单、删除
 *
 */
public final class ApprovalDiscardDeleteOp extends BatchCommonOp {
	private static final Log LOGGER = LogFactory.getLog(ApprovalDiscardDeleteOp.class);

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs eventArgs) {
		List<String> fieldKeys = eventArgs.getFieldKeys();
		// These keys make the approvalentry rows and their applybasedata reference available to
		// the transaction step.
		fieldKeys.add("assessplan");
		fieldKeys.add("approvalentry");
		fieldKeys.add("approvalentry.applybasedata");
	}

	@Override
	public void beginOperationTransaction(BeginOperationTransactionArgs args) {
		DynamicObject[] dataEntities = args.getDataEntities();
		// Returns without any change if the operation was cancelled or if no entities arrived.
		if (args.isCancelOperation()) {
			LOGGER.info("args.isCancelOperation()");
			return;
		}
		if (HRArrayUtils.isEmpty(dataEntities)) {
			LOGGER.info("That is not Bill need to Discard or Delete!");
			return;
		}

		LOGGER.info("Start beginOperationTransaction");
		List<Long> approvalIds = new ArrayList<>(dataEntities.length);
		List<Long> applyIds = new ArrayList<>(dataEntities.length);
		for (DynamicObject approvalDy : dataEntities) {
			approvalIds.add(approvalDy.getLong("id"));
			DynamicObjectCollection approvalEntry = approvalDy.getDynamicObjectCollection("approvalentry");
			if (!CollectionUtils.isEmpty(approvalEntry)) {
				// A form with no entry rows contributes no application ids, so no initial
				// approvals are found through it.
				approvalEntry.forEach(entryDy -> applyIds.add(entryDy.getLong("applybasedata.id")));
			}
		}
		// 1、解除初始评审结果审批单与本审批单的关联，并将状态还原为10
		DynamicObject[] initApprovals = IInitApprovalDomainService.getInstance()
				.queryByAssessApplyIds(applyIds, String.join(",", "approval", "approvalstatus"));
		for (DynamicObject initApproval : initApprovals) {
			long approvalId = initApproval.getLong("approval.id");
			// The query is by application, so it can return initial approvals linked to other
			// approval forms. This check leaves those records untouched.
			if (approvalIds.contains(approvalId)) {
				initApproval.set("approval", null);
				initApproval.set("approvalstatus", "10");
			}
		}
		// 更新初始评审结果审批单
		IInitApprovalDomainService.getInstance().save(initApprovals);
	}
}
