/*
 * Save operation for rank eligibility records that replaces the platform's required-field check
 * with EligibilityValidator.
 */
package kd.tdc.tjga.opplugin.web.eligibility;

import java.util.List;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.service.operation.validate.MustInputValidator;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.tjga.opplugin.validator.eligibility.EligibilityValidator;

/**
 * @Description 职级资格认定保存操作
 */
public final class EligibilityOp extends HRDataBaseOp {

    /**
     * 添加校验器，并移除必录校验
     */
    @Override
    public void onAddValidators(final AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        final List<AbstractValidator> validators = args.getValidators();
        // Drops every MustInputValidator registered by the base class, so required fields are no
        // longer checked by that validator.
        validators.removeIf(validator -> validator instanceof MustInputValidator);
        args.addValidator(new EligibilityValidator());
    }
}
