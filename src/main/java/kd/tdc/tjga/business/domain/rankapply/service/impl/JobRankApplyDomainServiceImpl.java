/*
 * Implementation of IJobRankApplyDomainService over the tjga_rankapplybasebill entity. Saving goes
 * through HRBaseServiceHelper, which stores each object under its own entity.
 */
package kd.tdc.tjga.business.domain.rankapply.service.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.tjga.business.domain.rankapply.service.IJobRankApplyDomainService;

/**
 * @ClassName JobRankApplyDomainServiceImpl
 * @Description 职级评估申请单领域服务实现
 */
public class JobRankApplyDomainServiceImpl implements IJobRankApplyDomainService {

    /**
     * Static helper for tjga_rankapplybasebill, shared by every instance from getInstance.
     */
    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("tjga_rankapplybasebill");

    @Override
    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        // Loads complete objects matching the filters, with no field list, unlike the query
        // methods below, which read only the named fields.
        return HELPER.loadDynamicObjectArray(filters);
    }

    @Override
    public DynamicObject[] queryJobRankApplyByIds(String fields, List<Long> ids) {
        // The id filter reads only the caller's fields. Ids that match no bill simply yield fewer
        // rows, with no error.
        return HELPER.query(fields, new QFilter[]{new QFilter("id", "in", ids)});
    }

    @Override
    public DynamicObject[] queryJobRankApplyByPromotions(String fields, List<Long> promotionIds) {
        // promotionid is matched as a plain field, not a reference path with ".id", so it is
        // compared directly with the promotion bill ids passed in.
        return HELPER.query(fields, new QFilter[]{new QFilter("promotionid", "in", promotionIds)});
    }

    @Override
    public DynamicObject queryOne(String fields, long id) {
        // Reads by primary key, as ApplyBillRepository.queryApplyBillById does.
        return HELPER.queryOne(fields, id);
    }

    @Override
    public void save(DynamicObject jobRankApply) {
        // Single-object save through saveOne. The result is dropped.
        HELPER.saveOne(jobRankApply);
    }

    @Override
    public void save(DynamicObject[] jobRankApplys) {
        // Array save. The helper's returned ids are dropped.
        HELPER.save(jobRankApplys);
    }

    @Override
    public void save(DynamicObjectCollection jobRankApplys) {
        // The collection is copied into an array so it can reuse the array save. An empty
        // collection gives an empty array.
        HELPER.save(jobRankApplys.toArray(new DynamicObject[0]));
    }
}
