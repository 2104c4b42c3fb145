/*
 * Implementation of IInitApprovalApplicationService: the domain service's query by application,
 * keyed by application id, the first one found winning.
 */
package kd.tdc.tjga.business.application.service.impl;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.tjga.business.application.service.IInitApprovalApplicationService;
import kd.tdc.tjga.business.domain.resultapproval.service.IInitApprovalDomainService;

/**
 * @Description 初始评审结果审批应用服务实现
 */
public class InitApprovalApplicationServiceImpl implements IInitApprovalApplicationService {

    @Override
    public Map<Long, DynamicObject> queryByAssessApplyIds(List<Long> assessApplyIds, String fields) {
        DynamicObject[] initApprovals = IInitApprovalDomainService.getInstance().queryByAssessApplyIds(assessApplyIds, fields);
        return Arrays.stream(initApprovals).collect(
                Collectors.toMap(dy -> dy.getLong("assessapply.id"), dy -> dy, (v1, v2) -> v1));
    }
}
