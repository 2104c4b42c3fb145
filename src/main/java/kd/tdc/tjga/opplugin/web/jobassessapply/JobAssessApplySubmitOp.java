/*
 * Stamps assessment applications as submitted. It registers the self-score range and
 * mandatory-input validators and adds the stamped fields to the load list. Inside the transaction,
 * each record gets the current user as submitter, the submit and self-assessment times, the
 * application date and the processing status.
 */
package kd.tdc.tjga.opplugin.web.jobassessapply;

import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.tjga.common.enums.AssessStatusEnum;
import kd.tdc.tjga.opplugin.validator.assessapply.ApplySelfMustInputValidator;
import kd.tdc.tjga.opplugin.validator.assessapply.ApplySelfScoreRangeValidator;

/**
 * 绩效考核申请单提交op
 *
 */
public final class JobAssessApplySubmitOp extends HRDataBaseOp {
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        // 员工自评-自评分范围校验
        e.addValidator(new ApplySelfScoreRangeValidator());
        // 自评必填校验
        e.addValidator(new ApplySelfMustInputValidator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> fieldKeys = e.getFieldKeys();
        // Loading these keys lets the transaction hook below write them on the selected records.
        fieldKeys.addAll(Lists.newArrayList("submiter",
                "assessstatus",
                "submittime",
                "submitername",
                "employee",
                "ordertime",
                "empselftime"));
        e.setFieldKeys(fieldKeys);
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        for (DynamicObject dynamicObject : args.getDataEntities()) {
            // 提交人
            dynamicObject.set("submiter", RequestContext.get().getCurrUserId());
            // One timestamp per record keeps the submit time and the self-assessment time
            // identical, and the application date is that same instant passed through
            // truncateDate. Because now is taken inside the loop, records in one batch may get
            // instants a few milliseconds apart.
            Date now = new Date();
            // 提交时间
            dynamicObject.set("submittime", now);
            // 自评时间
            dynamicObject.set("empselftime", now);
            // 申请日期
            dynamicObject.set("ordertime", HRDateTimeUtils.truncateDate(now));
            // 考核状态=处理中
            dynamicObject.set("assessstatus", AssessStatusEnum.PROCESSING.getValue());
        }
    }
}
