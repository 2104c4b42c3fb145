/*
 * On save or submit of a review form, runs the parent's validators and then the score and option
 * validators.
 */
package kd.tdc.tjga.opplugin.web.reviewform;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.tjga.opplugin.validator.reviewform.ReviewFormOptionValidator;
import kd.tdc.tjga.opplugin.validator.reviewform.ReviewFormScoreValidator;

/**
 * 考核表单-保存提交
 */
public final class ReviewFormSaveOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        e.addValidator(new ReviewFormScoreValidator());
        // Option checks are added after score checks.
        e.addValidator(new ReviewFormOptionValidator());
    }
}
