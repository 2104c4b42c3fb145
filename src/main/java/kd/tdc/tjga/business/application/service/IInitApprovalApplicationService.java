/*
 * Application service of the initial result approval (tjga_initapproval): the initial approvals of
 * a set of applications, keyed by application id.
 */
package kd.tdc.tjga.business.application.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.tjga.business.application.service.impl.InitApprovalApplicationServiceImpl;

/**
 * @Description 初始评审结果审批应用服务
 */
public interface IInitApprovalApplicationService {

    static IInitApprovalApplicationService getInstance() {
        return new InitApprovalApplicationServiceImpl();
    }

    /**
     * @Description 按申请单查询初始评审结果审批
     * @param assessApplyIds 申请单ID
     * @param fields 查询字段
     * @return 申请单ID -> 初始评审结果审批
     */
    Map<Long, DynamicObject> queryByAssessApplyIds(List<Long> assessApplyIds, String fields);
}
