/*
 * Domain service for data reviews (tjga_datareview): a batch save. The save stores each object
 * under its own entity, so it also serves the applications a reject operation hands over.
 */
package kd.tdc.tjga.business.domain.datareview.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.tjga.business.domain.datareview.service.impl.DataReviewDomainServiceImpl;

/**
 * @ClassName IDataReviewDomainService
 * @Description 数据评议领域服务
 */
public interface IDataReviewDomainService {

    static IDataReviewDomainService getInstance() {
        return new DataReviewDomainServiceImpl();
    }

    /**
     * @Description 批量保存（各对象按自身实体保存）
     */
    void save(DynamicObject[] dynamicObjects);
}
