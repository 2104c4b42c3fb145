/*
 * Checks on self-assessment and submit that every selfassentry row of an assessment application
 * has its self-assessment result. An application with empty rows gets one fatal error naming
 * those rows by their 1-based position, for example "1、3".
 */
package kd.tdc.tjga.opplugin.validator.assessapply;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * 员工自评-必填校验器
 */
public class ApplySelfMustInputValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
            DynamicObjectCollection selfAssEntry = extendedDataEntity.getDataEntity().getDynamicObjectCollection("selfassentry");
            // 未填写自评结果的行号
            List<String> rowNums = new ArrayList<>(selfAssEntry.size());
            for (int i = 0; i < selfAssEntry.size(); i++) {
                DynamicObject entry = selfAssEntry.get(i);
                if (HRStringUtils.isEmpty(entry.getString("selfassresvalue"))) {
                    rowNums.add(String.valueOf(i + 1));
                }
            }
            if (!rowNums.isEmpty()) {
                this.addFatalErrorMessage(extendedDataEntity,
                    String.format(ResManager.loadKDString("员工自评第%s行：请填写“自评结果”。",
                        "ApplySelfMustInputValidator_0", "tdc-tjga-opplugin"), String.join("、", rowNums)));
            }
        }
    }
}
