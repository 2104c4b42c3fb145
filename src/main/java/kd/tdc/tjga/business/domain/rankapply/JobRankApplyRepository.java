/*
 * Data access for assessment applications (tjga_rankapplybasebill): a filtered query and a batch
 * save. Each saved object is stored under its own entity.
 */
package kd.tdc.tjga.business.domain.rankapply;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @ClassName JobRankApplyRepository
 * @Description 职级评估申请单仓储
 */
public final class JobRankApplyRepository {

    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("tjga_rankapplybasebill");

    /**
     * @Description 按条件查询评估申请单
     */
    public static DynamicObject[] queryJobRankApply(String fields, QFilter[] filters) {
        return HELPER.query(fields, filters);
    }

    /**
     * @Description 批量保存评估申请单
     */
    public static Object[] save(DynamicObject[] jobRankApplys) {
        return HELPER.save(jobRankApplys);
    }
}
