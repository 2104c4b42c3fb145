/*
 * Sends assessment applications back to the personal application stage. The node and status fields
 * are added to the load list. Inside the transaction, each selected record is reset and then saved
 * through the data review domain service.
 */
package kd.tdc.tjga.opplugin.web.jobassessapply;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.tjga.business.domain.datareview.service.IDataReviewDomainService;
import kd.tdc.tjga.common.enums.AssessNodeEnum;
import kd.tdc.tjga.common.enums.AssessStatusEnum;

/**
 * 绩效考核资格申请打回op
 *
 */
public final class ApplyRejectOp extends HRDataBaseOp {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> fieldKeys = e.getFieldKeys();
        fieldKeys.addAll(Lists.newArrayList("dealtime", "dealuser", "assessstatus", "assessnode"));
        e.setFieldKeys(fieldKeys);
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            // Every record is moved back to the personal application node with the
            // waiting-to-apply status, whatever its current values. The reset happens before the
            // one batch save that follows the loop.
            dataEntity.set("assessnode", AssessNodeEnum.EMPAPPLY.getValue());
            dataEntity.set("assessstatus", AssessStatusEnum.WAITAPPLY.getValue());
        }
        // 保存数据
        IDataReviewDomainService.getInstance().save(dataEntities);
    }
}
