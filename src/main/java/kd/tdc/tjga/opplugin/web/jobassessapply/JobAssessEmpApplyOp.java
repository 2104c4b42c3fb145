/*
 * Employee self-assessment operation. It registers the self-score range and mandatory-input
 * validators and widens the field list so the self-assessment entry and its result values are
 * loaded. It adds no transaction logic of its own.
 */
package kd.tdc.tjga.opplugin.web.jobassessapply;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.common.constants.HRBaseConstants;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.tjga.common.constants.JobAssessApplyConstants;
import kd.tdc.tjga.opplugin.validator.assessapply.ApplySelfMustInputValidator;
import kd.tdc.tjga.opplugin.validator.assessapply.ApplySelfScoreRangeValidator;

/**
 * 绩效考核申请单 员工自评
 *
 */
public final class JobAssessEmpApplyOp extends HRDataBaseOp implements HRBaseConstants, JobAssessApplyConstants {
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        // 自评分范围校验
        e.addValidator(new ApplySelfScoreRangeValidator());
        // 自评必填校验
        e.addValidator(new ApplySelfMustInputValidator());

    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // The base class runs first, then seq, the entry key and its three result-value sub-fields
        // are appended. Keys already in the list are appended again without a duplicate check.
        super.onPreparePropertys(e);
        List<String> fieldKeys = e.getFieldKeys();
        fieldKeys.addAll(Lists.newArrayList(
                "seq",
                "selfassentry",
                "selfassentry.selfassresvalue",
                "selfassentry.selfassresvalue0",
                "selfassentry.selfassresvalue1"
        ));
        e.setFieldKeys(fieldKeys);
    }
}
