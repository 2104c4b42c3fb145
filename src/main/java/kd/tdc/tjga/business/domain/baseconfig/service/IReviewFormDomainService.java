/*
 * Domain service for review forms (tjga_reviewform): reads one form by id.
 */
package kd.tdc.tjga.business.domain.baseconfig.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.tjga.business.domain.baseconfig.service.impl.ReviewFormDomainServiceImpl;

/**
 * @ClassName IReviewFormDomainService
 * @Description 评价表单领域服务
 */
public interface IReviewFormDomainService {

    static IReviewFormDomainService getInstance() {
        return new ReviewFormDomainServiceImpl();
    }

    /**
     * @Description 根据id查询评价表单，不存在时返回null
     */
    DynamicObject queryReviewFormById(String fields, long id);
}
