/*
 * Lets review results be submitted only when every approvalentry row has a decider result. A form
 * with empty rows gets one fatal error naming those rows by their 1-based position, for example
 * "2、5".
 */
package kd.tdc.tjga.opplugin.validator.approvalform;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * 评审结果提交校验器
 */
public class ResolutionResultSubmitValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
            DynamicObjectCollection approvalEntry = extendedDataEntity.getDataEntity().getDynamicObjectCollection("approvalentry");
            // 未填写决议结果的行号
            List<String> rowNums = new ArrayList<>(approvalEntry.size());
            for (int i = 0; i < approvalEntry.size(); i++) {
                DynamicObject entry = approvalEntry.get(i);
                if (HRStringUtils.isEmpty(entry.getString("deciderresult"))) {
                    rowNums.add(String.valueOf(i + 1));
                }
            }
            if (!rowNums.isEmpty()) {
                this.addFatalErrorMessage(extendedDataEntity,
                    String.format(ResManager.loadKDString("审批明细第%s行：请填写“决议结果”。",
                        "ResolutionResultSubmitValidator_0", "tdc-tjga-opplugin"), String.join("、", rowNums)));
            }
        }
    }
}
