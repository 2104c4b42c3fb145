/*
 * Handles batch approval of review-result approval forms in the workflow. Inside the transaction
 * it gives the linked initial approval records status "20", closes the related job-rank assessment
 * applications (node cleared, status completed, result filled in) and syncs the record table.
 * After the transaction it assigns each initial approval's activity task to the current user when
 * a process instance exists, then runs the consent operation on those initial approvals. Both
 * phases find the initial approvals by the ids of the approval forms being processed.
 */
package kd.tdc.tjga.opplugin.web.approvalform;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.tdcs.bussiness.infrastructure.client.activity.service.IActiveService;
import kd.tdc.tdcs.bussiness.infrastructure.utils.OperationServiceUtil;
import kd.tdc.tjga.business.ServiceFactory;
import kd.tdc.tjga.business.application.service.IDeciderAssessApplicationService;
import kd.tdc.tjga.business.application.service.TJGARecordService;
import kd.tdc.tjga.business.domain.rankapply.JobRankApplyRepository;
import kd.tdc.tjga.business.domain.resultapproval.service.IInitApprovalDomainService;
import kd.tdc.tjga.common.enums.AssessStatusEnum;

/**
 * 经理评审表单工作流操作配置实现类-批量审批同意
 *
 */
public final class ApprovalAuditOp extends HRDataBaseOp {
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
			// ----------评审结果审批-工作流下：批量同意----> 评审结果审批状态：20
			initApproval.set("approvalstatus", "20");
		}
		IInitApprovalDomainService.getInstance().save(initApprovals);
		// 2、更新职务任职资格评估状态
		// 评估状态：评估结束
		// 评估结果：根据评估结果审批单（评审结果；为空则根据评估单）
		List<Long> assessApplyIds = Arrays.stream(initApprovals).
				map(initApproval -> initApproval.getLong("assessapply.id")).collect(Collectors.toList());
		// Only applications linked to a found initial approval are loaded, so an approval form
		// without initial approval records changes no assessment.
		DynamicObject[] assessApplyArrays = JobRankApplyRepository.queryJobRankApply(String.join(",",
				"assessnode", "assessstatus", "assessresult"),
				new QFilter[]{new QFilter("id", "in", assessApplyIds)});
		Map<Long, DynamicObject> decideAssessMap = IDeciderAssessApplicationService.getInstance()
				.queryByAssessApplyIds(assessApplyIds, String.join(",", "assessapply.id", "deciderresult"));
		// 3、取评审结果审批表deciderresult，没有则取决策评估表的deciderresult
		Map<Long, String> approvalDeciderResultMap = new HashMap<>();
		// Each approval form is loaded in full, one call per id, because the per-application
		// decision results sit in its approvalentry rows.
		HRBaseServiceHelper approvalHelper = new HRBaseServiceHelper("tjga_resultapproval");
		for (Long approvalId : approvalIds) {
			DynamicObject approvalObj = approvalHelper.loadSingle(approvalId);
			if (approvalObj != null) {
				DynamicObjectCollection approvalEntries = approvalObj.getDynamicObjectCollection("approvalentry");
				for (DynamicObject entry : approvalEntries) {
					long applyId = entry.getLong("applybasedata_id");
					String result = entry.getString("deciderresult");
					// Rows with no application id or an empty result are skipped, so the fallback
					// to the decision assessment still applies to them. When two rows name the
					// same application, the later row wins.
					if ((applyId != 0L) && (HRStringUtils.isNotEmpty(result))){
						approvalDeciderResultMap.put(applyId, result);
					}
				}
			}
		}
		for (DynamicObject assessApply : assessApplyArrays) {
			assessApply.set("assessnode", null);
			assessApply.set("assessstatus", AssessStatusEnum.COMPLETED.getValue());

			long applyId = assessApply.getLong("id");
			String deciderResult = approvalDeciderResultMap.get(applyId);
			// Example: an application that has a result in an approval entry uses that result. One
			// without falls back to the decision assessment's deciderresult. If neither exists,
			// assessresult is set to null.
			if (HRStringUtils.isEmpty(deciderResult)) {
				DynamicObject decideAssess = decideAssessMap.get(applyId);
				deciderResult = (decideAssess != null) ? decideAssess.getString("deciderresult") : null;
			}
			assessApply.set("assessresult", deciderResult);
		}
		// 更新评估状态
		JobRankApplyRepository.save(assessApplyArrays);
		// 更新记录表
		TJGARecordService tjgaRecordService = (TJGARecordService)ServiceFactory.getService(TJGARecordService.class);
		// Sync uses the ids taken from the initial approvals, including any whose application was
		// not returned by the query.
		tjgaRecordService.sync(assessApplyIds);
	}

	@Override
	public void afterExecuteOperationTransaction(AfterOperationArgs e) {
		super.afterExecuteOperationTransaction(e);
		DynamicObject[] dataEntities = e.getDataEntities();
		List<Long> approvalIds = Arrays.stream(dataEntities).
				map(data -> data.getLong("id")).collect(Collectors.toList());
		// 查询初始评审结果审批记录
		DynamicObject[] initApprovals = IInitApprovalDomainService.getInstance()
				.queryByApprovalIds(approvalIds, "activityins.id");
		Object[] initApprovalIds = Arrays.stream(initApprovals).map(initApproval -> initApproval.getLong("id")).toArray();

		// 存在流程实例时，将活动任务指派给当前用户
		Long currSysUserId = RequestContext.get().getCurrUserId();
		Arrays.stream(initApprovals).forEach(dyn -> {
			long initApprovalId = dyn.getLong("id");
			long activityInsId = dyn.getLong("activityins.id");
			// The initial approval's own id serves as the business key. The returned value is only
			// checked for null, and assignTask takes the activity instance id stored on the
			// record.
			Long processInstanceId = WorkflowServiceHelper.getProcessInstanceIdByBusinessKey(String.valueOf(initApprovalId));
			if (processInstanceId != null) {
				IActiveService.getInstance().assignTask(activityInsId, Lists.newArrayList(currSysUserId), null);
			}
		});

		// Consent runs on every queried initial approval, whether or not a task was assigned
		// above.
		OperationServiceUtil.executeOperate(initApprovalIds, "tjga_initapproval", "consent");
	}
}
