/*
 * Split operation for data review records. Inside the transaction it stamps each record with fixed
 * recheck codes and the optional reason, marks the linked assessment applications as BREAKUP with
 * an INVALID result, and resyncs the record table for those applications. After the transaction it
 * abandons any workflow still running for each application. Workflow errors are logged one record
 * at a time, so a single failure does not stop the remaining records from being processed.
 */
package kd.tdc.tjga.opplugin.web.datareview;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.bos.workflow.exception.WFEngineException;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.tjga.business.ServiceFactory;
import kd.tdc.tjga.business.application.service.IJobRankApplyApplicationService;
import kd.tdc.tjga.business.application.service.TJGARecordService;
import kd.tdc.tjga.common.enums.AssessResultEnum;
import kd.tdc.tjga.common.enums.AssessStatusEnum;
import kd.tdc.tjga.opplugin.validator.datareview.DataReviewCustomValidator;
import kd.tdc.tjga.opplugin.validator.datareview.DataReviewSubmitValidator;

/**
 * @ClassName DateReviewTerminateOp
 * @Description 数据评议拆分
 */
public final class DateReviewTerminateOp extends HRDataBaseOp {

	private static final Log LOG = LogFactory.getLog(DateReviewTerminateOp.class);

	@Override
	public void onAddValidators(final AddValidatorsEventArgs args) {
		super.onAddValidators(args);
		List<AbstractValidator> validators = args.getValidators();
		// 移除原有的活动自定义校验
		validators.removeIf(validator ->
				HRStringUtils.equals(validator.getClass().getName(), "kd.hr.hbp.opplugin.web.activity.validator.ActivityCustomValidator"));
		args.addValidator(new DataReviewCustomValidator());
		args.addValidator(new DataReviewSubmitValidator());
	}

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		List<String> fieldKeys = e.getFieldKeys();
		fieldKeys.add("recheckstatus");
		fieldKeys.add("recheckres");
		fieldKeys.add("recheckjudge");
		fieldKeys.add("assessapply");
		fieldKeys.add("activityins");
		fieldKeys.add("dealuser");
		fieldKeys.add("dealtime");
		fieldKeys.add("billstatus");
	}

	@Override
	public void beginOperationTransaction(BeginOperationTransactionArgs args) {
		super.beginOperationTransaction(args);
		DynamicObject[] dataReviews = args.getDataEntities();
		if (HRArrayUtils.isEmpty(dataReviews)) {
			return;
		}
		// 未传递拆分意见时默认取 null
		String reason = null;
		OperateOption option = getOption();
		// containsVariable is checked first, so an absent reason leaves null and the
		// single-argument getVariableValue is never called for a missing key.
		if (option.containsVariable("reason")) {
			reason = option.getVariableValue("reason");
		}
		// Ids are collected in selection order, one per record, so the list holds duplicates when
		// two reviews point at the same application.
		List<Long> assessApplyIds = new ArrayList<>(dataReviews.length);
		for (DynamicObject dataReview : dataReviews) {
			// 更复审状态
			dataReview.set("recheckstatus", "20");
			// 复审结果
			dataReview.set("recheckres", "20");
			// 复审意见
			dataReview.set("recheckjudge", reason);
			// 评估申请ID，同步记录表
			assessApplyIds.add(dataReview.getLong("assessapply.id"));
		}
		// 同步申请单评估状态
		IJobRankApplyApplicationService.getInstance().updateAssessStatusNodeResult(assessApplyIds,
						AssessStatusEnum.BREAKUP, null, AssessResultEnum.INVALID);
		// 同步情况记录表
		TJGARecordService tjgaRecordService = (TJGARecordService) ServiceFactory.getService(TJGARecordService.class);
		// The sync runs after the application status update, in the same transaction and with the
		// same id list.
		tjgaRecordService.sync(assessApplyIds);
	}

	/**
	 * 流程拆分时，作废评估申请仍在进行中的工作流
	 */
	@Override
	public void afterExecuteOperationTransaction(AfterOperationArgs args) {
		super.afterExecuteOperationTransaction(args);

		DynamicObject[] dataReviews = args.getDataEntities();
		if (HRArrayUtils.isEmpty(dataReviews)) {
			return;
		}
		for (DynamicObject dataReview : dataReviews) {
			// 作废工作流
			String assessApplyId = String.valueOf(dataReview.getLong("assessapply.id"));
			try {
				// inProcess is checked first so that abandonment is requested only for
				// applications whose workflow is still running.
				if (WorkflowServiceHelper.inProcess(assessApplyId)) {
					WorkflowServiceHelper.abandonByBusienssKey(assessApplyId);
				}
			} catch (WFEngineException exception) {
				LOG.error("DateReviewTerminateOp abandonByBusienssKey error, assessApplyId: {}", assessApplyId, exception);
			}
		}
	}

}
