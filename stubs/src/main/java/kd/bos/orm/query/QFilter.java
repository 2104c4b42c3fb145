// Stand-in for the host platform: a query condition (field, operator "=", "!=" or "in", value), tested
// against records in memory. Values compare loosely: a reference by its id, true/"1"/1 alike, numbers by value.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String property;

    private final String cp;

    private final Object value;

    private final List<QFilter> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        nests.add(filter);
        return this;
    }

    /**
     * Stand-in only: whether the record meets this condition and every condition joined to it.
     */
    public boolean match(DynamicObject record) {
        Object actual = record.get(property);
        boolean matched;
        if ("in".equalsIgnoreCase(cp)) {
            Collection<?> candidates = value instanceof Collection ? (Collection<?>) value
                    : value instanceof Object[] ? Arrays.asList((Object[]) value) : Arrays.asList(value);
            matched = candidates.stream().anyMatch(candidate -> looseEquals(actual, candidate));
        } else if ("!=".equals(cp)) {
            matched = !looseEquals(actual, value);
        } else {
            matched = looseEquals(actual, value);
        }
        return matched && nests.stream().allMatch(nest -> nest.match(record));
    }

    private static boolean looseEquals(Object left, Object right) {
        return Objects.equals(normalize(left), normalize(right));
    }

    private static String normalize(Object value) {
        if (value instanceof DynamicObject) {
            return normalize(((DynamicObject) value).get("id"));
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        if (value instanceof Number) {
            return new BigDecimal(value.toString()).stripTrailingZeros().toPlainString();
        }
        return value == null ? null : value.toString();
    }
}
