/*
 * Implementation of IReviewFormDomainService over the tjga_reviewform entity.
 */
package kd.tdc.tjga.business.domain.baseconfig.service.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.tjga.business.domain.baseconfig.service.IReviewFormDomainService;

/**
 * @ClassName ReviewFormDomainServiceImpl
 * @Description 评价表单领域服务实现
 */
public class ReviewFormDomainServiceImpl implements IReviewFormDomainService {

    /**
     * Static, so every instance that getInstance creates uses this same helper for
     * tjga_reviewform.
     */
    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("tjga_reviewform");

    @Override
    public DynamicObject queryReviewFormById(String fields, long id) {
        // Looks the form up by primary key, reading only the caller's comma-separated fields.
        return HELPER.queryOne(fields, id);
    }
}
