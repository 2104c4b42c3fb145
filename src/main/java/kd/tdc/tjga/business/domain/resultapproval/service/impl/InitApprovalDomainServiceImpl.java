/*
 * Implementation of IInitApprovalDomainService over the tjga_initapproval entity.
 */
package kd.tdc.tjga.business.domain.resultapproval.service.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.tjga.business.domain.resultapproval.service.IInitApprovalDomainService;

/**
 * @ClassName InitApprovalDomainServiceImpl
 * @Description 初始评审结果审批领域服务实现
 */
public class InitApprovalDomainServiceImpl implements IInitApprovalDomainService {

    /**
     * Static helper bound to tjga_initapproval and shared by all instances.
     */
    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("tjga_initapproval");

    @Override
    public DynamicObject[] queryByApprovalIds(List<Long> approvalIds, String fields) {
        // Matches through the approval reference's id, so the caller passes approval form ids.
        // Approvals linked to none of them are left out.
        return HELPER.query(fields, new QFilter[]{new QFilter("approval.id", "in", approvalIds)});
    }

    @Override
    public DynamicObject[] queryByAssessApplyIds(List<Long> assessApplyIds, String fields) {
        // Differs from queryByApprovalIds only in the path, assessapply.id, so the caller passes
        // application ids. Both methods take (ids, fields) in that order.
        return HELPER.query(fields, new QFilter[]{new QFilter("assessapply.id", "in", assessApplyIds)});
    }

    @Override
    public void save(DynamicObject[] initApprovals) {
        // Batch save. The helper's returned ids are dropped, so callers that need them must read
        // them from the saved objects.
        HELPER.save(initApprovals);
    }
}
