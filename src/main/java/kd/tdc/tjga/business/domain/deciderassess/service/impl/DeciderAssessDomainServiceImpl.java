/*
 * Implementation of IDeciderAssessDomainService over the tjga_deciderassess entity.
 */
package kd.tdc.tjga.business.domain.deciderassess.service.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.tjga.business.domain.deciderassess.service.IDeciderAssessDomainService;

/**
 * @ClassName DeciderAssessDomainServiceImpl
 * @Description 决断评估领域服务实现
 */
public class DeciderAssessDomainServiceImpl implements IDeciderAssessDomainService {

    /**
     * Static helper bound to tjga_deciderassess and shared by all instances.
     */
    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("tjga_deciderassess");

    @Override
    public DynamicObject queryByAssessApplyId(long assessApplyId, String fields) {
        // The filter follows the assessapply reference to its id, so it matches on the
        // application's primary key. The parameters come as (id, fields), the reverse of the other
        // services' (fields, id) order.
        return HELPER.queryOne(fields, new QFilter[]{new QFilter("assessapply.id", "=", assessApplyId)});
    }
}
