/*
 * Checks on save of a rank standard that, when any review row (rankstdrentry) has weighting turned
 * on, the weights of all capability rows (rankstdablentry) add up to exactly 100. A standard
 * without weighting is not checked. A failing standard gets one fatal error naming the total.
 */
package kd.tdc.tjga.opplugin.validator.rankstand;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * 职级标准-权重校验器
 */
public class RankStandardValidator extends HRDataBaseValidator {

    private static final BigDecimal TOTAL_WEIGHT = BigDecimal.valueOf(100);

    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            // 是否启用权重
            boolean isWeightOn = dataEntity.getDynamicObjectCollection("rankstdrentry").stream()
                .anyMatch(entry -> entry.getBoolean("isweighton"));
            if (!isWeightOn) {
                continue;
            }
            BigDecimal totalWeight = dataEntity.getDynamicObjectCollection("rankstdablentry").stream()
                .map(entry -> entry.getBigDecimal("weight")).reduce(BigDecimal.ZERO, BigDecimal::add);
            if (totalWeight.compareTo(TOTAL_WEIGHT) != 0) {
                this.addFatalErrorMessage(extendedDataEntity,
                    String.format(ResManager.loadKDString("启用权重时，能力素质项的权重合计须为100，当前为%s。",
                        "RankStandardValidator_0", "tdc-tjga-opplugin"), totalWeight.stripTrailingZeros().toPlainString()));
            }
        }
    }
}
