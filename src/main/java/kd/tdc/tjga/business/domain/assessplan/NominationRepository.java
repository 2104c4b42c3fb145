/*
 * Data access for nomination lists (tjga_nomination): a batch save.
 */
package kd.tdc.tjga.business.domain.assessplan;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @ClassName NominationRepository
 * @Description 提名名单仓储
 */
public final class NominationRepository {

    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("tjga_nomination");

    /**
     * @Description 批量保存提名名单
     */
    public static Object[] save(DynamicObject[] nominations) {
        return HELPER.save(nominations);
    }
}
