// Stand-in for the host platform: field maps, stored as records of entity "tdcs_fieldmap" whose
// "entryentity" rows pair a source field ("srcfield") with a target field ("targetfield").
package kd.tdc.tdcs.bussiness.application.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class FieldMapMangerApplicationService {
    private static final FieldMapMangerApplicationService INSTANCE = new FieldMapMangerApplicationService();

    public static FieldMapMangerApplicationService getInstance() {
        return INSTANCE;
    }

    /**
     * The rows of the stored field map with this id, empty when there is none. The source and target entity
     * numbers are not checked.
     */
    public DynamicObjectCollection getFieldCollectionByFieldMap(String srcEntity, String targetEntity, long mapId) {
        DynamicObject fieldMap = new HRBaseServiceHelper("tdcs_fieldmap").loadSingle(mapId);
        return fieldMap == null ? new DynamicObjectCollection() : fieldMap.getDynamicObjectCollection("entryentity");
    }

    /**
     * For each row: {@code to.set(targetfield, from.get(srcfield))}.
     */
    public void copyByFieldMap(DynamicObject from, DynamicObject to, DynamicObjectCollection fieldRows) {
        for (DynamicObject row : fieldRows) {
            to.set(row.getString("targetfield"), from.get(row.getString("srcfield")));
        }
    }
}
