// Stand-in for the host platform: certification groups, stored as records of entity "tdcs_certificationgroup"
// whose "entryentity" rows are the members (source, ctteeper with employee/bosuser, employee).
package kd.tdc.tdcs.bussiness.application.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class CommOrgApplicationService {
    /**
     * The member rows of the stored certification group; empty when there is no such group.
     */
    public DynamicObjectCollection getCertificationGroupMember(long cerGroupId) {
        DynamicObject group = new HRBaseServiceHelper("tdcs_certificationgroup").loadSingle(cerGroupId);
        return group == null ? new DynamicObjectCollection() : group.getDynamicObjectCollection("entryentity");
    }
}
