/*
 * Implementation of IEligibilityDomainService over the tjga_eligibility entity.
 */
package kd.tdc.tjga.business.domain.baseconfig.service.impl;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.tjga.business.domain.baseconfig.service.IEligibilityDomainService;

/**
 * @ClassName EligibilityDomainServiceImpl
 * @Description 任职资格领域服务实现
 */
public class EligibilityDomainServiceImpl implements IEligibilityDomainService {

    /**
     * Every instance built by getInstance shares this one helper, because it is static.
     */
    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("tjga_eligibility");

    @Override
    public Map<Long, DynamicObject> queryEligibilitysById(String fields, List<Long> ids) {
        DynamicObject[] eligibilitys = HELPER.query(fields, new QFilter[]{new QFilter("id", "in", ids)});
        // Keys each row by its id. The merge function keeps the first row if an id repeats, where
        // a plain toMap would throw an IllegalStateException. Requested ids that match no row are
        // simply absent from the map, so callers must expect missing keys.
        return Arrays.stream(eligibilitys).collect(Collectors.toMap(dy -> dy.getLong("id"), dy -> dy, (v1, v2) -> v1));
    }
}
