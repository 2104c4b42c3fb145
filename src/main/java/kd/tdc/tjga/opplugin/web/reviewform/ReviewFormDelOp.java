/*
 * When a review form is deleted, leaves rank standards out of the reference check, so references
 * from rank standards do not block the delete.
 */
package kd.tdc.tjga.opplugin.web.reviewform;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * 考核表单-删除
 */
public final class ReviewFormDelOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        // 设置删除时引用校验的忽略实体
        this.getOption().setVariableValue("ignorerefentityids","tjga_rankstandard");
    }
}
