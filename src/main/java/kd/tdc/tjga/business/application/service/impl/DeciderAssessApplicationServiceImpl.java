/*
 * Implementation of IDeciderAssessApplicationService: queries the decider assessments whose
 * assessapply is one of the given applications and keys them by that application's id, the first
 * one found winning.
 */
package kd.tdc.tjga.business.application.service.impl;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.tjga.business.application.service.IDeciderAssessApplicationService;

/**
 * @Description 决断评估应用服务实现
 */
public class DeciderAssessApplicationServiceImpl implements IDeciderAssessApplicationService {

    @Override
    public Map<Long, DynamicObject> queryByAssessApplyIds(List<Long> assessApplyIds, String fields) {
        DynamicObject[] deciderAssess = new HRBaseServiceHelper("tjga_deciderassess").query(fields,
                new QFilter[]{new QFilter("assessapply", "in", assessApplyIds)});
        return Arrays.stream(deciderAssess).collect(
                Collectors.toMap(dy -> dy.getLong("assessapply.id"), dy -> dy, (v1, v2) -> v1));
    }
}
