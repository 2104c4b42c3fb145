/*
 * Data access for promotion lists (tjga_promotion): a filtered query.
 */
package kd.tdc.tjga.business.domain.assessplan;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @ClassName PromotionRepository
 * @Description 晋升名单仓储
 */
public final class PromotionRepository {

    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("tjga_promotion");

    /**
     * @Description 按条件查询晋升名单
     */
    public static DynamicObject[] queryByQFilter(String fields, QFilter[] filters) {
        return HELPER.query(fields, filters);
    }
}
