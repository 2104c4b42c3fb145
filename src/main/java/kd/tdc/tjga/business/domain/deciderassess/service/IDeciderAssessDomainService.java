/*
 * Domain service for decider assessments (tjga_deciderassess): finds the decider assessment of an
 * assessment application.
 */
package kd.tdc.tjga.business.domain.deciderassess.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.tjga.business.domain.deciderassess.service.impl.DeciderAssessDomainServiceImpl;

/**
 * @ClassName IDeciderAssessDomainService
 * @Description 决断评估领域服务
 */
public interface IDeciderAssessDomainService {

    static IDeciderAssessDomainService getInstance() {
        return new DeciderAssessDomainServiceImpl();
    }

    /**
     * @Description 根据评估申请单id查询决断评估，不存在时返回null
     */
    DynamicObject queryByAssessApplyId(long assessApplyId, String fields);
}
