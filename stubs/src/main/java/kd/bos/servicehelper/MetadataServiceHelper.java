// Stand-in for the host platform: entity metadata, here only the type named by the entity number.
package kd.bos.servicehelper;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class MetadataServiceHelper {
    private MetadataServiceHelper() {
    }

    public static DynamicObjectType getDataEntityType(String entityNumber) {
        return new DynamicObjectType(entityNumber);
    }
}
