/*
 * On batch rejection of approval forms in the workflow, resets every initial review-result
 * approval linked to them to status "10" inside the transaction and saves them. Unlike the
 * approval path, it leaves assessment applications and the record table unchanged.
 */
package kd.tdc.tjga.opplugin.web.approvalform;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.tjga.business.domain.resultapproval.service.IInitApprovalDomainService;

/**
 * 经理评审表单工作流操作配置实现类-批量审批驳回
 *
 */
public final class ApprovalRejectOp extends HRDataBaseOp {
	/**
	 * 事务开始时，还原评审结果审批状态
	 * @param e 操作参数
	 */
	@Override
	public void beginOperationTransaction(BeginOperationTransactionArgs e) {
		DynamicObject[] dataEntities = e.getDataEntities();
		List<Long> approvalIds = Arrays.stream(dataEntities).
				map(data -> data.getLong("id")).collect(Collectors.toList());

		// 更新评审结果审批状态
		DynamicObject[] initApprovals = IInitApprovalDomainService.getInstance()
				.queryByApprovalIds(approvalIds, "approvalstatus");
		for (DynamicObject initApproval : initApprovals) {
			// ----------评审结果审批-工作流下：批量驳回----> 评审结果审批状态：10
			initApproval.set("approvalstatus", "10");
		}
		IInitApprovalDomainService.getInstance().save(initApprovals);
	}
}
