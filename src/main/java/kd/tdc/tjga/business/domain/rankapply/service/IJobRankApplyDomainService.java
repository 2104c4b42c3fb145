/*
 * Domain service for assessment applications (tjga_rankapplybasebill): loading by filter, by ids,
 * by the promotion bills they were generated from, and saving one bill, an array or a collection.
 */
package kd.tdc.tjga.business.domain.rankapply.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.tdc.tjga.business.domain.rankapply.service.impl.JobRankApplyDomainServiceImpl;

/**
 * @ClassName IJobRankApplyDomainService
 * @Description 职级评估申请单领域服务
 */
public interface IJobRankApplyDomainService {

    static IJobRankApplyDomainService getInstance() {
        return new JobRankApplyDomainServiceImpl();
    }

    /**
     * @Description 按条件加载完整的评估申请单
     */
    DynamicObject[] loadDynamicObjectArray(QFilter[] filters);

    /**
     * @Description 根据id查询评估申请单
     */
    DynamicObject[] queryJobRankApplyByIds(String fields, List<Long> ids);

    /**
     * @Description 根据晋升名单id（promotionid）查询评估申请单
     */
    DynamicObject[] queryJobRankApplyByPromotions(String fields, List<Long> promotionIds);

    /**
     * @Description 根据id查询单张评估申请单，不存在时返回null
     */
    DynamicObject queryOne(String fields, long id);

    void save(DynamicObject jobRankApply);

    void save(DynamicObject[] jobRankApplys);

    void save(DynamicObjectCollection jobRankApplys);
}
