// Stand-in for the host platform: the code rule service. Bill numbers come from a counter per entity, kept
// in stored records of entity "bos_coderule" (number = entity number, counter).
package kd.bos.servicehelper.coderule;

import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class CodeRuleServiceHelper {
    private static final String ENTITY = "bos_coderule";

    private CodeRuleServiceHelper() {
    }

    /**
     * {@code size} numbers "&lt;entity number upper-case, without its prefix up to '_'&gt;-&lt;counter, 6 digits&gt;",
     * e.g. tjga_promotion -> PROMOTION-000001; the counter is saved. Bills and org are not used.
     */
    public static String[] getBatchNumber(String entityNumber, DynamicObject[] bills, String orgId, int size) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(ENTITY);
        DynamicObject rule = helper.queryOne("id,number,counter",
                new QFilter[]{new QFilter("number", "=", entityNumber)});
        if (rule == null) {
            rule = helper.generateEmptyDynamicObject();
            rule.set("number", entityNumber);
        }
        long counter = rule.getLong("counter");
        String prefix = entityNumber.substring(entityNumber.indexOf('_') + 1).toUpperCase(Locale.ROOT);
        String[] numbers = new String[size];
        for (int i = 0; i < size; i++) {
            numbers[i] = String.format(Locale.ROOT, "%s-%06d", prefix, ++counter);
        }
        rule.set("counter", counter);
        helper.saveOne(rule);
        return numbers;
    }
}
