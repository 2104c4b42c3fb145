/*
 * Registers the validators for a data review rejection operation and does nothing else; it writes
 * no field values itself.
 */
package kd.tdc.tjga.opplugin.web.datareview;

import java.util.List;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.tjga.opplugin.validator.datareview.DataReviewCustomValidator;
import kd.tdc.tjga.opplugin.validator.datareview.DataReviewSubmitValidator;

/**
 * @ClassName DateReviewBarRejectOp
 * @Description 数据评议打回
 */
public final class DateReviewBarRejectOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(final AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        // The platform's default activity validator is matched by its fully qualified class name,
        // so renaming that class would leave it registered alongside the data review validators.
        List<AbstractValidator> validators = args.getValidators();
        // 移除原有的活动自定义校验
        validators.removeIf(validator ->
            HRStringUtils.equals(validator.getClass().getName(), "kd.hr.hbp.opplugin.web.activity.validator.ActivityCustomValidator"));
        args.addValidator(new DataReviewCustomValidator());
        args.addValidator(new DataReviewSubmitValidator());
    }

}
