/*
 * Checks on self-assessment and submit that every self-assessment score of an assessment
 * application lies within the score range of the application's review form, bounds included.
 * Rows without a score (selfassresvalue1), such as those rated by option, and applications without
 * a review form are not checked. An application with scores out of range gets one fatal error
 * naming those rows by their 1-based position and the range, for example rows "2" and 0 to 100.
 */
package kd.tdc.tjga.opplugin.validator.assessapply;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * 员工自评-自评分范围校验器
 */
public class ApplySelfScoreRangeValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            // 评审表单
            DynamicObject reviewForm = dataEntity.getDynamicObject("reviewformv");
            if (reviewForm == null) {
                continue;
            }
            BigDecimal rangeLow = reviewForm.getBigDecimal("rangelow");
            BigDecimal rangeHigh = reviewForm.getBigDecimal("rangehigh");
            DynamicObjectCollection selfAssEntry = dataEntity.getDynamicObjectCollection("selfassentry");
            // 自评分超出范围的行号
            List<String> rowNums = new ArrayList<>(selfAssEntry.size());
            for (int i = 0; i < selfAssEntry.size(); i++) {
                DynamicObject entry = selfAssEntry.get(i);
                if (entry.get("selfassresvalue1") == null) {
                    continue;
                }
                BigDecimal score = entry.getBigDecimal("selfassresvalue1");
                if (score.compareTo(rangeLow) < 0 || score.compareTo(rangeHigh) > 0) {
                    rowNums.add(String.valueOf(i + 1));
                }
            }
            if (!rowNums.isEmpty()) {
                this.addFatalErrorMessage(extendedDataEntity,
                    String.format(ResManager.loadKDString("员工自评第%s行：自评分须在%s至%s之间。",
                        "ApplySelfScoreRangeValidator_0", "tdc-tjga-opplugin"), String.join("、", rowNums),
                        rangeLow.stripTrailingZeros().toPlainString(), rangeHigh.stripTrailingZeros().toPlainString()));
            }
        }
    }
}
