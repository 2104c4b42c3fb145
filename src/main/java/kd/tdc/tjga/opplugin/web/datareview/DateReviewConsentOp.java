/*
 * Consent operation for data review records. It replaces the default activity validator with the
 * data review validators and loads the review, application and workflow fields. Inside the
 * transaction it gives every record fixed recheckstatus and recheckres codes plus the reviewer's
 * opinion. The opinion comes from the recheckjudge operate option, so the caller must set that
 * variable before executing the operation.
 */
package kd.tdc.tjga.opplugin.web.datareview;

import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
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
 * @ClassName DateReviewConsentOp
 * @Description 数据评议同意
 */
public final class DateReviewConsentOp extends HRDataBaseOp {

	private static final Log LOG = LogFactory.getLog(DateReviewConsentOp.class);

	@Override
	public void onAddValidators(final AddValidatorsEventArgs args) {
		super.onAddValidators(args);
		// The removal runs after super.onAddValidators so that the base class's registrations are
		// already in the list to be filtered.
		List<AbstractValidator> validators = args.getValidators();
		// 移除原有的活动自定义校验
		validators.removeIf(validator ->
				HRStringUtils.equals(validator.getClass().getName(), "kd.hr.hbp.opplugin.web.activity.validator.ActivityCustomValidator"));
		args.addValidator(new DataReviewCustomValidator());
		args.addValidator(new DataReviewSubmitValidator());
	}

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		// The platform's list is changed in place; dealuser and dealtime are loaded here even
		// though this class never writes them.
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
		OperateOption option = getOption();
		// If the recheckjudge variable is absent, the default is an empty string, which then
		// overwrites any existing opinion on every record.
		String recheckJudge = option.getVariableValue("recheckjudge","");
		for (DynamicObject dataReview : dataReviews) {
			// 更复审状态
			dataReview.set("recheckstatus", "20");
			// 复审结果
			dataReview.set("recheckres", "10");
			// 复审意见
			dataReview.set("recheckjudge", recheckJudge);
		}
	}

}
