/*
 * Application service of the decider assessment (tjga_deciderassess): the assessments of a set of
 * applications, keyed by application id.
 */
package kd.tdc.tjga.business.application.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.tjga.business.application.service.impl.DeciderAssessApplicationServiceImpl;

/**
 * @Description 决断评估应用服务
 */
public interface IDeciderAssessApplicationService {

    static IDeciderAssessApplicationService getInstance() {
        return new DeciderAssessApplicationServiceImpl();
    }

    /**
     * @Description 按申请单查询决断评估
     * @param assessApplyIds 申请单ID
     * @param fields 查询字段
     * @return 申请单ID -> 决断评估
     */
    Map<Long, DynamicObject> queryByAssessApplyIds(List<Long> assessApplyIds, String fields);
}
