/*
 * Domain service for initial review-result approvals (tjga_initapproval), one per assessment
 * application: found by the approval form they are linked to or by their application, and saved
 * in batch.
 */
package kd.tdc.tjga.business.domain.resultapproval.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.tjga.business.domain.resultapproval.service.impl.InitApprovalDomainServiceImpl;

/**
 * @ClassName IInitApprovalDomainService
 * @Description 初始评审结果审批领域服务
 */
public interface IInitApprovalDomainService {

    static IInitApprovalDomainService getInstance() {
        return new InitApprovalDomainServiceImpl();
    }

    /**
     * @Description 根据评审结果审批单id（approval.id）查询
     */
    DynamicObject[] queryByApprovalIds(List<Long> approvalIds, String fields);

    /**
     * @Description 根据评估申请单id（assessapply.id）查询
     */
    DynamicObject[] queryByAssessApplyIds(List<Long> assessApplyIds, String fields);

    /**
     * @Description 批量保存
     */
    void save(DynamicObject[] initApprovals);
}
