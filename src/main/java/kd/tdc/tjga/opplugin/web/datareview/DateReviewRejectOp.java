/*
 * Rejection operation for data review records. It uses the same validator swap and field list as
 * the consent operation but writes a different recheckres code. The rejection reason is read from
 * a JSON string in the rejectParams operate option, and that single reason is copied into
 * recheckjudge on every selected record during the transaction.
 */
package kd.tdc.tjga.opplugin.web.datareview;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.tjga.opplugin.validator.datareview.DataReviewCustomValidator;
import kd.tdc.tjga.opplugin.validator.datareview.DataReviewSubmitValidator;

/**
 * @ClassName DateReviewRejectOp
 * @Description 数据评议打回
 */
public final class DateReviewRejectOp extends HRDataBaseOp {


	private static final Log LOG = LogFactory.getLog(DateReviewRejectOp.class);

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
	public void onPreparePropertys(PreparePropertysEventArgs args) {
		List<String> fieldKeys = args.getFieldKeys();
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
		// This reads the inherited operateOption field directly instead of calling getOption.
		// Without a rejectParams variable the reason stays null, and null is written into
		// recheckjudge.
		String rejectParams = operateOption.getVariableValue("rejectParams", null);
		Object rejectReason = null;
		if (HRStringUtils.isNotEmpty(rejectParams)) {
			// The JSON is parsed into a map whose values are themselves maps, and only the reason
			// entry of the value the iterator returns first is used; for example
			// {"x":{"reason":"incomplete"}} writes incomplete on all records.
			Map<Object, Map> rejectParamsMaps =
					(Map<Object, Map>) SerializationUtils.fromJsonString(rejectParams, Map.class);
			rejectReason = rejectParamsMaps.values().iterator().next().get("reason");
		}
		for (DynamicObject dataReview : dataReviews) {
			// 复审状态
			dataReview.set("recheckstatus", "20");
			// 复审结果
			dataReview.set("recheckres", "30");
			// 复审意见
			dataReview.set("recheckjudge", rejectReason);
		}
	}

}
