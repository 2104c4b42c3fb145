/*
 * Operation plugin for nomination bills that registers NominationValidator, makes sure the plan,
 * entry and status fields are loaded, and handles the confirmsend operation in two steps.
 * Promotion data is saved through the nomination domain service inside the operation transaction,
 * and handler messages are sent only after that transaction step has finished. Other operation
 * keys get only the base HRDataBaseOp behaviour plus the validator.
 */
package kd.tdc.tjga.opplugin.web.nomination;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.tjga.business.domain.assessplan.service.INominationDomainService;
import kd.tdc.tjga.opplugin.validator.nomination.NominationValidator;

/**
 * @description: 提名数据Op
 */
public final class NominationOp  extends HRDataBaseOp {
    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new NominationValidator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        List<String> fieldKeys = args.getFieldKeys();
        // Entry subfields such as ispush and employee carry their entryentity prefix so the entry
        // rows come back with those columns. Keys the framework already requested are kept,
        // because the list is extended rather than replaced.
        fieldKeys.addAll(Lists.newArrayList("dstributestatus","assessplan","entryentity",
                "pushtime","personnum","entryentity.ispush","entryentity.employee","conpronum","issueperson","status","procondition","talorg"));
        fieldKeys.add("entryentity.isremove");
        args.setFieldKeys(fieldKeys);
    }


    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        String operationKey = args.getOperationKey();
        if (HRStringUtils.equals(operationKey, "confirmsend")) {
            DynamicObject[] dataEntities = args.getDataEntities();
            INominationDomainService.getInstance().savePromotionDys(dataEntities);
        }
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        super.afterExecuteOperationTransaction(args);
        String operationKey = args.getOperationKey();
        if (HRStringUtils.equals(operationKey, "confirmsend")) {
            INominationDomainService.getInstance().sendMessageToProhandlers(args.getDataEntities());
        }
    }
}
