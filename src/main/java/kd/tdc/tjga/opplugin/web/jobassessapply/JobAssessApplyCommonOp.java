/*
 * Operation plugin whose transaction hook only fetches the data entities and does nothing with
 * them, so no record field is changed here.
 */
package kd.tdc.tjga.opplugin.web.jobassessapply;

import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.common.constants.HRBaseConstants;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.tjga.common.constants.JobAssessApplyConstants;

/**
 * 绩效考核申请单通用op
 *
 */
public final class JobAssessApplyCommonOp extends HRDataBaseOp implements HRBaseConstants, JobAssessApplyConstants {
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        args.getDataEntities();
    }
}
