/*
 * Data access for a single assessment application bill (tjga_rankapplybasebill): read one bill by
 * its id and save it back.
 */
package kd.tdc.tjga.business.domain.rankapply;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @ClassName ApplyBillRepository
 * @Description 评估申请单仓储（单张）
 */
public final class ApplyBillRepository {

    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("tjga_rankapplybasebill");

    /**
     * @Description 根据id查询申请单，不存在时返回null
     */
    public static DynamicObject queryApplyBillById(String fields, long id) {
        return HELPER.queryOne(fields, id);
    }

    /**
     * @Description 保存申请单
     */
    public static DynamicObject saveOne(DynamicObject applyBill) {
        return HELPER.saveOne(applyBill);
    }
}
