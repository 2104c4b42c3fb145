/*
 * Implementation of IDataReviewDomainService over the tjga_datareview entity.
 */
package kd.tdc.tjga.business.domain.datareview.service.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.tjga.business.domain.datareview.service.IDataReviewDomainService;

/**
 * @ClassName DataReviewDomainServiceImpl
 * @Description 数据评议领域服务实现
 */
public class DataReviewDomainServiceImpl implements IDataReviewDomainService {

    /**
     * Static helper shared by all instances, bound to tjga_datareview.
     */
    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("tjga_datareview");

    @Override
    public void save(DynamicObject[] dynamicObjects) {
        // The helper's returned array is dropped, so callers get no saved ids back, unlike
        // ExamArrangeRepository.save.
        HELPER.save(dynamicObjects);
    }
}
