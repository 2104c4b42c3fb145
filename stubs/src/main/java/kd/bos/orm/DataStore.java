// Stand-in for the host platform: the database, as in-memory tables (entity number -> records by id),
// read from and written to a JSON file. Ids are global longs. Loads return resolved deep copies; saves keep
// each object under its own entity number.
package kd.bos.orm;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

public final class DataStore {

    private static final DataStore INSTANCE = new DataStore();

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** References are resolved down to this many levels on load. */
    private static final int RESOLVE_DEPTH = 3;

    private static final ObjectMapper MAPPER = new ObjectMapper().enable(SerializationFeature.INDENT_OUTPUT);

    private Map<String, Map<Long, DynamicObject>> tables = new LinkedHashMap<>();

    /** The state of each object handed out by a load, as it was loaded or last saved. */
    private final Map<DynamicObject, DynamicObject> loadedStates = new WeakHashMap<>();

    private long maxId;

    private DataStore() {
    }

    public static DataStore get() {
        return INSTANCE;
    }

    private synchronized void clear() {
        tables = new LinkedHashMap<>();
        maxId = 0L;
    }

    public synchronized void read(Path file) throws IOException {
        readJson(Files.readString(file, StandardCharsets.UTF_8));
    }

    /**
     * Replaces the content of the store with the tables of a JSON text:
     * {"entity":[{"id":1,"field":value,"ref":{"id":2},"entry":[{...}]}], ...}.
     */
    public synchronized void readJson(String json) throws IOException {
        clear();
        Iterator<Map.Entry<String, JsonNode>> entities = MAPPER.readTree(json).fields();
        while (entities.hasNext()) {
            Map.Entry<String, JsonNode> entity = entities.next();
            for (JsonNode node : entity.getValue()) {
                DynamicObject record = (DynamicObject) fromJson(node, entity.getKey(), null);
                table(entity.getKey()).put(record.getLong("id"), record);
            }
        }
        maxId = largestId(tables.values());
    }

    /** Bills of this entity from a JSON array of objects, in the format of the store's tables. */
    public DynamicObject[] readBills(String entity, String json) throws IOException {
        List<DynamicObject> bills = new ArrayList<>();
        MAPPER.readTree(json).forEach(node -> bills.add((DynamicObject) fromJson(node, entity, null)));
        return bills.toArray(new DynamicObject[0]);
    }

    public synchronized void write(Path file) throws IOException {
        Files.writeString(file, toJson(), StandardCharsets.UTF_8);
    }

    private String toJson() throws IOException {
        Map<String, Object> content = new LinkedHashMap<>();
        tables.forEach((entity, records) -> content.put(entity, toPlain(new ArrayList<>(records.values()))));
        return MAPPER.writeValueAsString(content);
    }

    /** Deep copies of the stored records with these ids, in the order asked, the absent ones left out. */
    public synchronized DynamicObject[] load(String entity, Object[] ids) {
        List<DynamicObject> result = new ArrayList<>();
        for (Object id : ids) {
            DynamicObject record = id instanceof Number ? stored(entity).get(((Number) id).longValue())
                    : id == null ? null : stored(entity).get(Long.valueOf(id.toString()));
            if (record != null) {
                result.add(track(resolve(record)));
            }
        }
        return result.toArray(new DynamicObject[0]);
    }

    /** A deep copy of the stored record with this id, of whatever entity, as a load gives it; null when none. */
    public synchronized DynamicObject load(long id) {
        String entity = entityOf(id);
        return entity == null ? null : track(resolve(stored(entity).get(id)));
    }

    /** Deep copies of the stored records that meet every filter (all records when there is none). */
    public synchronized DynamicObject[] load(String entity, QFilter[] filters) {
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject record : stored(entity).values()) {
            DynamicObject copy = resolve(record);
            boolean matched = true;
            for (int i = 0; filters != null && i < filters.length && matched; i++) {
                matched = filters[i] == null || filters[i].match(copy);
            }
            if (matched) {
                result.add(track(copy));
            }
        }
        return result.toArray(new DynamicObject[0]);
    }

    /** A deep copy of the object with every reference to a stored record replaced by that record, resolved. */
    private DynamicObject resolve(DynamicObject object) {
        return resolve(object, RESOLVE_DEPTH, new HashSet<>());
    }

    /** A bill as a form shows it: the stored record with its id, when there is one, with the bill's fields over it. */
    public synchronized DynamicObject edit(String entity, DynamicObject bill) {
        DynamicObject[] stored = load(entity, new Object[]{bill.get("id")});
        DynamicObject edited = resolve(bill);
        if (stored.length == 0) {
            return edited;
        }
        stored[0].getValues().putAll(edited.getValues());
        return stored[0];
    }

    /**
     * Saves the object under its own entity number (the name of its type): a new one gets a new id, written
     * back into it, and so do its new entry rows; references to stored records are kept as {"id":N}. An object
     * loaded from the store saves, as the platform does, only the fields changed since it was loaded or last
     * saved, over the record as it is stored now.
     */
    public synchronized long save(DynamicObject object, String defaultEntity) {
        DynamicObjectType type = object.getDynamicObjectType();
        String entity = type == null || type.getName() == null ? defaultEntity : type.getName();
        long id = object.getLong("id");
        if (id == 0L) {
            id = ++maxId;
            object.set("id", id);
        }
        DynamicObject loaded = loadedStates.get(object);
        DynamicObject stored = table(entity).get(id);
        if (loaded == null || stored == null) {
            stored = new DynamicObject(new DynamicObjectType(entity));
            table(entity).put(id, stored);
        }
        for (Map.Entry<String, Object> field : object.getValues().entrySet()) {
            if (loaded == null || !Objects.equals(toPlain(field.getValue()), toPlain(loaded.getValues().get(field.getKey())))) {
                stored.set(field.getKey(), toStored(field.getValue(), field.getKey()));
            }
        }
        track(object);
        return id;
    }

    public synchronized void delete(String entity, Collection<Long> ids) {
        table(entity).keySet().removeAll(ids);
    }

    /** The entity of a stored record, or null when no record has this id. */
    private String entityOf(long id) {
        for (Map.Entry<String, Map<Long, DynamicObject>> table : tables.entrySet()) {
            if (table.getValue().containsKey(id)) {
                return table.getKey();
            }
        }
        return null;
    }

    /** The entities, other than the ignored ones, of the stored records that refer to this id. */
    public synchronized Set<String> referrers(long id, Collection<String> ignoredEntities) {
        Set<String> result = new HashSet<>();
        tables.forEach((entity, records) -> {
            if (!ignoredEntities.contains(entity) && records.values().stream()
                    .anyMatch(record -> record.getLong("id") != id && refersTo(record, id))) {
                result.add(entity);
            }
        });
        return result;
    }

    /** A copy of the whole store, to be put back by {@link #restore(Object)} when a transaction fails. */
    public synchronized Object snapshot() {
        Map<String, Map<Long, DynamicObject>> copy = new LinkedHashMap<>();
        tables.forEach((entity, records) -> {
            Map<Long, DynamicObject> recordsCopy = new LinkedHashMap<>();
            records.forEach((id, record) -> recordsCopy.put(id, (DynamicObject) copy(record)));
            copy.put(entity, recordsCopy);
        });
        return new Object[]{copy, maxId};
    }

    @SuppressWarnings("unchecked")
    public synchronized void restore(Object snapshot) {
        tables = (Map<String, Map<Long, DynamicObject>>) ((Object[]) snapshot)[0];
        maxId = (Long) ((Object[]) snapshot)[1];
    }

    private DynamicObject track(DynamicObject object) {
        loadedStates.put(object, (DynamicObject) copy(object));
        return object;
    }

    /** The records of an entity, without making a table for an entity that has none. */
    private Map<Long, DynamicObject> stored(String entity) {
        return tables.getOrDefault(entity, Map.of());
    }

    private Map<Long, DynamicObject> table(String entity) {
        return tables.computeIfAbsent(entity, key -> new LinkedHashMap<>());
    }

    private DynamicObject resolve(DynamicObject object, int depth, Set<Long> path) {
        long id = object.getLong("id");
        String entity = object.getDynamicObjectType() == null ? entityOf(id) : object.getDynamicObjectType().getName();
        DynamicObject copy = new DynamicObject(new DynamicObjectType(entity));
        path.add(id);
        object.getValues().forEach((key, value) -> copy.set(key, resolveValue(key, value, depth, path)));
        path.remove(id);
        return copy;
    }

    private Object resolveValue(String key, Object value, int depth, Set<Long> path) {
        if (value instanceof DynamicObjectCollection) {
            DynamicObjectCollection source = (DynamicObjectCollection) value;
            DynamicObjectCollection rows = new DynamicObjectCollection(rowType(source, key));
            for (DynamicObject row : source) {
                DynamicObject rowCopy = new DynamicObject(rows.getDynamicObjectType());
                row.getValues().forEach((field, fieldValue) -> rowCopy.set(field, resolveValue(field, fieldValue, depth, path)));
                rows.add(rowCopy);
            }
            return rows;
        }
        if (value instanceof DynamicObject) {
            DynamicObject reference = (DynamicObject) value;
            long id = reference.getLong("id");
            String entity = entityOf(id);
            if (id != 0L && entity != null && depth > 0 && !path.contains(id)) {
                return resolve(table(entity).get(id), depth - 1, path);
            }
            return copy(reference);
        }
        return value instanceof List ? new ArrayList<>((List<?>) value) : value;
    }

    private Object toStored(Object value, String key) {
        if (value instanceof DynamicObjectCollection) {
            DynamicObjectCollection source = (DynamicObjectCollection) value;
            DynamicObjectCollection rows = new DynamicObjectCollection(rowType(source, key));
            for (DynamicObject row : source) {
                if (row.getLong("id") == 0L) {
                    row.set("id", ++maxId);
                }
                DynamicObject stored = new DynamicObject(rows.getDynamicObjectType());
                row.getValues().forEach((field, fieldValue) -> stored.set(field, toStored(fieldValue, field)));
                rows.add(stored);
            }
            return rows;
        }
        if (value instanceof DynamicObject) {
            DynamicObject object = (DynamicObject) value;
            String entity = entityOf(object.getLong("id"));
            if (entity != null) {
                DynamicObject reference = new DynamicObject(new DynamicObjectType(entity));
                reference.set("id", object.getLong("id"));
                return reference;
            }
            DynamicObject stored = new DynamicObject(object.getDynamicObjectType());
            object.getValues().forEach((field, fieldValue) -> stored.set(field, toStored(fieldValue, field)));
            return stored;
        }
        return value instanceof List ? new ArrayList<>((List<?>) value) : value;
    }

    private static DynamicObjectType rowType(DynamicObjectCollection rows, String key) {
        return rows.getDynamicObjectType() == null ? new DynamicObjectType(key) : rows.getDynamicObjectType();
    }

    private static Object copy(Object value) {
        if (value instanceof DynamicObjectCollection) {
            DynamicObjectCollection source = (DynamicObjectCollection) value;
            DynamicObjectCollection rows = new DynamicObjectCollection(source.getDynamicObjectType());
            source.forEach(row -> rows.add((DynamicObject) copy(row)));
            return rows;
        }
        if (value instanceof DynamicObject) {
            DynamicObject copy = new DynamicObject(((DynamicObject) value).getDynamicObjectType());
            ((DynamicObject) value).getValues().forEach((key, fieldValue) -> copy.set(key, copy(fieldValue)));
            return copy;
        }
        return value instanceof List ? new ArrayList<>((List<?>) value) : value;
    }

    private static boolean refersTo(DynamicObject object, long id) {
        for (Object value : object.getValues().values()) {
            if (value instanceof DynamicObject && (((DynamicObject) value).getLong("id") == id
                    || refersTo((DynamicObject) value, id))) {
                return true;
            }
            if (value instanceof DynamicObjectCollection
                    && ((DynamicObjectCollection) value).stream().anyMatch(row -> refersTo(row, id))) {
                return true;
            }
        }
        return false;
    }

    private static long largestId(Collection<?> values) {
        long largest = 0L;
        for (Object value : values) {
            if (value instanceof Map) {
                largest = Math.max(largest, largestId(((Map<?, ?>) value).values()));
            } else if (value instanceof Collection) {
                largest = Math.max(largest, largestId((Collection<?>) value));
            } else if (value instanceof DynamicObject) {
                DynamicObject object = (DynamicObject) value;
                largest = Math.max(largest, Math.max(object.getLong("id"), largestId(object.getValues().values())));
            }
        }
        return largest;
    }

    /**
     * A JSON value as a field value: objects as data objects of the named type, arrays of objects as entry
     * rows, whole numbers as Long for ids and beyond the int range and as Integer (integer fields) otherwise.
     */
    private static Object fromJson(JsonNode node, String name, String key) {
        if (node.isObject()) {
            DynamicObject object = new DynamicObject(name == null ? null : new DynamicObjectType(name));
            node.fields().forEachRemaining(field -> object.set(field.getKey(),
                    fromJson(field.getValue(), field.getValue().isArray() ? field.getKey() : null, field.getKey())));
            return object;
        }
        if (node.isArray()) {
            if (node.isEmpty() || node.get(0).isObject()) {
                DynamicObjectCollection rows = new DynamicObjectCollection(new DynamicObjectType(name));
                node.forEach(element -> rows.add((DynamicObject) fromJson(element, name, null)));
                return rows;
            }
            List<Object> list = new ArrayList<>();
            node.forEach(element -> list.add(fromJson(element, null, key)));
            return list;
        }
        if (node.isIntegralNumber()) {
            return "id".equals(key) || !node.canConvertToInt() ? (Object) node.asLong() : (Object) node.asInt();
        }
        if (node.isNumber()) {
            return node.decimalValue();
        }
        if (node.isBoolean()) {
            return node.asBoolean();
        }
        if (node.isTextual()) {
            String text = node.asText();
            if (text.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
                try {
                    return new SimpleDateFormat(DATE_FORMAT).parse(text);
                } catch (ParseException e) {
                    return text;
                }
            }
            return text;
        }
        return null;
    }

    private static Object toPlain(Object value) {
        if (value instanceof DynamicObject) {
            Map<String, Object> plain = new LinkedHashMap<>();
            ((DynamicObject) value).getValues().forEach((key, fieldValue) -> plain.put(key, toPlain(fieldValue)));
            return plain;
        }
        if (value instanceof Collection) {
            List<Object> plain = new ArrayList<>();
            ((Collection<?>) value).forEach(element -> plain.add(toPlain(element)));
            return plain;
        }
        if (value instanceof Map) {
            Map<Object, Object> plain = new HashMap<>();
            ((Map<?, ?>) value).forEach((key, element) -> plain.put(key, toPlain(element)));
            return plain;
        }
        if (value instanceof Date) {
            return new SimpleDateFormat(DATE_FORMAT).format((Date) value);
        }
        return value;
    }
}
