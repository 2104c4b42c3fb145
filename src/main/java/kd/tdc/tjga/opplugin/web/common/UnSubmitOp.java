/*
 * Operation plugin that, inside the operation's transaction, writes fixed codes into the
 * billstatus and auditstatus fields of every selected record. onPreparePropertys must list both
 * fields so they are loaded before beginOperationTransaction sets them.
 */
package kd.tdc.tjga.opplugin.web.common;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * @description: 撤销提交，单据状态回到暂存
 */
public final class UnSubmitOp extends HRDataBaseOp {
    @Override
    public void onPreparePropertys(final PreparePropertysEventArgs args) {
        List<String> fieldKeys = args.getFieldKeys();
        fieldKeys.add("billstatus");
        fieldKeys.add("auditstatus");
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        DynamicObject[] dataEntities = args.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            // Every record gets the same pair of codes whatever its current values are, and an
            // empty selection simply changes nothing.
            dataEntity.set("billstatus", "A");
            dataEntity.set("auditstatus", "A");
        }
    }
}
