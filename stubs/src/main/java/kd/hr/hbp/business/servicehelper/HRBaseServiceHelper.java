// Stand-in for the host platform: data access to one entity over the in-memory data store.
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

/**
 * Both queryOne overloads, like query, ignore the field list and return whole records, unlike the
 * platform, where the named fields limit what is read.
 */
public class HRBaseServiceHelper {

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(new DynamicObjectType(entityName));
    }

    public DynamicObject loadSingle(Object id) {
        DynamicObject[] records = loadDynamicObjectArray(new Object[]{id});
        return records.length == 0 ? null : records[0];
    }

    public DynamicObject[] loadDynamicObjectArray(Object[] ids) {
        return DataStore.get().load(entityName, ids);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return DataStore.get().load(entityName, filters);
    }

    /**
     * The fields are not used: whole records are returned.
     */
    public DynamicObject[] query(String fields, QFilter[] filters) {
        return DataStore.get().load(entityName, filters);
    }

    public DynamicObject queryOne(String fields, Object id) {
        return loadSingle(id);
    }

    public DynamicObject queryOne(String fields, QFilter[] filters) {
        DynamicObject[] records = query(fields, filters);
        return records.length == 0 ? null : records[0];
    }

    public Object[] save(DynamicObject[] objects) {
        return Arrays.stream(objects).map(object -> DataStore.get().save(object, entityName)).toArray();
    }

    public DynamicObject saveOne(DynamicObject object) {
        DataStore.get().save(object, entityName);
        return object;
    }

    public void deleteByFilter(QFilter[] filters) {
        DataStore.get().delete(entityName, Arrays.stream(query("id", filters))
                .map(record -> record.getLong("id")).collect(Collectors.toList()));
    }
}
