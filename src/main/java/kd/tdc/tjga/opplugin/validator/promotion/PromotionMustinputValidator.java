/*
 * Checks on commit that every kept person row of a promotion list, that is every entryentity row
 * not marked isremove, has the superior's promotion advice. Removed rows are not checked. A list
 * with empty rows gets one fatal error naming those rows by their 1-based position, for example
 * "2、4".
 */
package kd.tdc.tjga.opplugin.validator.promotion;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * 晋升名单-提交必填校验器
 */
public class PromotionMustinputValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
            DynamicObjectCollection promotionPersonEntry = extendedDataEntity.getDataEntity().getDynamicObjectCollection("entryentity");
            // 未填写上级建议的行号
            List<String> rowNums = new ArrayList<>(promotionPersonEntry.size());
            for (int i = 0; i < promotionPersonEntry.size(); i++) {
                DynamicObject entryRow = promotionPersonEntry.get(i);
                if (!entryRow.getBoolean("isremove") && HRStringUtils.isEmpty(entryRow.getString("supadvice"))) {
                    rowNums.add(String.valueOf(i + 1));
                }
            }
            if (!rowNums.isEmpty()) {
                this.addFatalErrorMessage(extendedDataEntity,
                    String.format(ResManager.loadKDString("晋升人员第%s行：请填写“上级建议”。",
                        "PromotionMustinputValidator_0", "tdc-tjga-opplugin"), String.join("、", rowNums)));
            }
        }
    }
}
