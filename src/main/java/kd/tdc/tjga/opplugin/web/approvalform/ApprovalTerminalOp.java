/*
 * On batch termination of approval forms, gives their linked initial approvals status "20", closes
 * the related assessment applications by clearing the node and writing "30" to both status and
 * result, and syncs the record table, all inside the transaction. After the transaction it runs
 * the consent operation on the same initial approvals. It follows the audit path but does not
 * reassign workflow tasks.
 */
package kd.tdc.tjga.opplugin.web.approvalform;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.tdcs.bussiness.infrastructure.utils.OperationServiceUtil;
import kd.tdc.tjga.business.ServiceFactory;
import kd.tdc.tjga.business.application.service.TJGARecordService;
import kd.tdc.tjga.business.domain.rankapply.JobRankApplyRepository;
import kd.tdc.tjga.business.domain.resultapproval.service.IInitApprovalDomainService;

/**
 * 经理评审表单工作流操作配置实现类-批量审批终止
 *
 */
public final class ApprovalTerminalOp extends HRDataBaseOp {
	/**
	 * 事务开始时，更新评审结果审批状态及职务任职资格评估状态、评估结果
	 * @param e 操作参数
	 */
	@Override
	public void beginOperationTransaction(BeginOperationTransactionArgs e) {
		DynamicObject[] dataEntities = e.getDataEntities();
		List<Long> approvalIds = Arrays.stream(dataEntities).
				map(data -> data.getLong("id")).collect(Collectors.toList());
		// 1、更新评审结果审批状态
		DynamicObject[] initApprovals = IInitApprovalDomainService.getInstance()
				.queryByApprovalIds(approvalIds, String.join(",", "approvalstatus", "assessapply.id"));
		for (DynamicObject initApproval : initApprovals) {
			// ----------评审结果审批-工作流下：批量终止----> 评审结果审批状态：20
			initApproval.set("approvalstatus", "20");
		}
		IInitApprovalDomainService.getInstance().save(initApprovals);
		// 2、更新职务任职资格评估状态
		// 评估状态：30
		// 评估结果：30
		List<Long> assessApplyIds = Arrays.stream(initApprovals).
				map(initApproval -> initApproval.getLong("assessapply.id")).collect(Collectors.toList());
		// Applications are reached only through the initial approvals, so a form with none changes
		// no assessment.
		DynamicObject[] assessApplyArrays = JobRankApplyRepository.queryJobRankApply(String.join(",",
				"assessnode", "assessstatus", "assessresult"),
				new QFilter[]{new QFilter("id", "in", assessApplyIds)});
		for (DynamicObject assessApply : assessApplyArrays) {
			assessApply.set("assessnode", null);
			// Status and result take fixed values here. The audit path instead uses the completed
			// status and a result taken from the approval entry or the decision assessment.
			assessApply.set("assessstatus", "30");
			assessApply.set("assessresult", "30");
		}
		// 更新评估状态
		JobRankApplyRepository.save(assessApplyArrays);
		// 更新记录表
		TJGARecordService tjgaRecordService = (TJGARecordService)ServiceFactory.getService(TJGARecordService.class);
		tjgaRecordService.sync(assessApplyIds);
	}

	@Override
	public void afterExecuteOperationTransaction(AfterOperationArgs e) {
		DynamicObject[] dataEntities = e.getDataEntities();
		List<Long> approvalIds = Arrays.stream(dataEntities).
				map(data -> data.getLong("id")).collect(Collectors.toList());
		// The initial approvals are queried again rather than reused from the transaction step,
		// because the two hooks share no state.
		DynamicObject[] initApprovals = IInitApprovalDomainService.getInstance()
				.queryByApprovalIds(approvalIds, "id");
		Object[] initApprovalIds = Arrays.stream(initApprovals)
				.map(initApproval -> initApproval.getLong("id")).toArray();
		// 流程同意
		OperationServiceUtil.executeOperate(initApprovalIds, "tjga_initapproval", "consent");
	}
}
