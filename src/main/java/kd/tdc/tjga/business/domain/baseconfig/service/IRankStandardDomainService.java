/*
 * Domain service for rank standards (tjga_rankstandard): finds the standards of several jobs,
 * keyed by job id.
 */
package kd.tdc.tjga.business.domain.baseconfig.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.tjga.business.domain.baseconfig.service.impl.RankStandardDomainServiceImpl;

/**
 * @ClassName IRankStandardDomainService
 * @Description 职级标准领域服务
 */
public interface IRankStandardDomainService {

    static IRankStandardDomainService getInstance() {
        return new RankStandardDomainServiceImpl();
    }

    /**
     * @Description 根据岗位id查询职级标准，key：job.id
     */
    Map<Long, DynamicObject> queryRankStandardByJobIds(String fields, List<Long> jobIds);
}
