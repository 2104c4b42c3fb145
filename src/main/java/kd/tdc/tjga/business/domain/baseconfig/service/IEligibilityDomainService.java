/*
 * Domain service for eligibilities (tjga_eligibility): loads several by id, keyed by id.
 */
package kd.tdc.tjga.business.domain.baseconfig.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.tjga.business.domain.baseconfig.service.impl.EligibilityDomainServiceImpl;

/**
 * @ClassName IEligibilityDomainService
 * @Description 任职资格领域服务
 */
public interface IEligibilityDomainService {

    static IEligibilityDomainService getInstance() {
        return new EligibilityDomainServiceImpl();
    }

    /**
     * @Description 根据id查询任职资格，key：id
     */
    Map<Long, DynamicObject> queryEligibilitysById(String fields, List<Long> ids);
}
