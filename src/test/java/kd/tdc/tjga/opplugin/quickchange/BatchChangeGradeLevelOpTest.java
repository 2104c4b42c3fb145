/*
 * Grade/level change bill operations through the engine.
 */
package kd.tdc.tjga.opplugin.quickchange;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.tjga.opplugin.OperationTestSupport;

/**
 * Seeds three change bills plus a serial job. Bill 1 is in status B with one change row at status
 * 1, bill 2 is in status A with one empty row, and bill 3 is in status A with no rows. The tests
 * then drive save, terminatecheck, terminate, effect and unsubmit through the engine and check the
 * stored bills and the dispatch that effect creates.
 */
class BatchChangeGradeLevelOpTest extends OperationTestSupport {

    private static final String ENTITY = "tjga_batchchangegradelevel";

    private static final Object[] IDS = {1L, 2L, 3L};

    private static void seedBills() {
        seed("{'sch_job':[{'id':9,'number':'4J2FHAUJA2MB','isserial':true}],'" + ENTITY + "':["
                + "{'id':1,'billstatus':'B','changeentry':[{'id':11,'changestatus':'1'}]},"
                + "{'id':2,'billstatus':'A','changeentry':[{'id':21}]},{'id':3,'billstatus':'A'}]}");
    }

    @Test
    void saveNeedsAChangeRowAndCanBeCancelled() {
        seedBills();
        // Bill 3 is refused for having no change row, while bill 1 saves even though it is in
        // status B.
        var result = run(ENTITY, "save", IDS);
        assertEquals(List.of(1L, 2L), result.getSuccessPkIds());
        assertEquals(List.of("3: 请至少添加一行调整人员。"), result.getMessages());
        // The engine sets the cancel flag only when a plug-in cancels in
        // beforeExecuteOperationTransaction, and it then returns before the transaction, so
        // nothing is saved.
        assertTrue(run(ENTITY, "save", IDS, "isopcancel", "1").isCancel());
    }

    @Test
    void terminateEffectUnsubmit() {
        seedBills();
        // Only bill 1, in status B (under review), passes the check.
        assertEquals(List.of(1L), run(ENTITY, "terminatecheck", IDS).getSuccessPkIds());
        assertEquals(List.of("2: 仅可终止单据状态为“审核中”的数据。", "3: 仅可终止单据状态为“审核中”的数据。"),
                run(ENTITY, "terminate", IDS, "terreason", "late").getMessages());
        // Terminating bill 1 sets status F, the given reason, and its change row to status 3. It
        // also sets terminater 1, the current user, which is 1 when tjga.userid is not set.
        DynamicObject bill = load(ENTITY, 1);
        assertEquals("F/late/1/3", bill.getString("billstatus") + "/" + bill.getString("terreason") + "/"
                + bill.getLong("terminater") + "/" + bill.getDynamicObjectCollection("changeentry").get(0).getString("changestatus"));
        // The result of effect is not checked here. Only the first dispatch record is read, and it
        // is expected to carry the schedule number shown and the serial flag.
        run(ENTITY, "effect", new Object[]{1L, 2L});
        DynamicObject dispatch = all("sch_dispatch")[0];
        assertEquals("4J2FTE0JDMV4/true", dispatch.getString("schedule") + "/" + dispatch.getBoolean("isserial"));
        // Unsubmitting bill 2 is expected to leave both its bill status and its audit status at A.
        run(ENTITY, "unsubmit", new Object[]{2L});
        assertEquals("A/A", load(ENTITY, 2).getString("billstatus") + "/" + load(ENTITY, 2).getString("auditstatus"));
    }
}
