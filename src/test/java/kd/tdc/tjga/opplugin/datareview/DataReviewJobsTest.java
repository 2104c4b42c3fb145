/*
 * The data review (tjga_datareview) operations run through the engine: quit, rejectbar, consent,
 * reject and terminate, with the activity and application checks, the reject reason parsing and
 * the abandonment of running workflows on terminate.
 */
package kd.tdc.tjga.opplugin.datareview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.OperationResult;
import kd.tdc.tjga.opplugin.OperationTestSupport;

/**
 * Each test starts from the store built in seedStore, runs one operation key on tjga_datareview
 * ids and checks the ids that passed, the messages and the rows touched.
 */
class DataReviewJobsTest extends OperationTestSupport {

    private static final String ENTITY = "tjga_datareview";

    /**
     * Runs before each test, and some tests call it again to reset the store before a second run.
     */
    @BeforeEach
    void seedStore() {
        // Reviews 11 and 12 wait in status 10 on applications 21 and 22 in status 20, with
        // activities 31 (taskstatus 1) and 32 (taskstatus 2); 13 is in status 20 on application 23
        // in status 10; 14 waits on activity 33 in taskstatus 3 and 15 on activity 39, which is
        // not seeded. Only application 21 has a running process instance and a tjga_record row.
        seed("{'tjga_rankapplybasebill':[{'id':21,'assessstatus':'20','assessnode':'30'},"
                + "{'id':22,'assessstatus':'20','assessnode':'30'},{'id':23,'assessstatus':'10'}],"
                + "'activityins':[{'id':31,'taskstatus':'1'},{'id':32,'taskstatus':'2'},{'id':33,'taskstatus':'3'}],"
                + "'processinstance':[{'id':41,'businesskey':'21','status':'running'},"
                + "{'id':42,'businesskey':'22','status':'completed'}],"
                + "'tjga_record':[{'id':51,'assessapply':{'id':21},'assessstatus':'20'}],"
                + "'tjga_datareview':["
                + "{'id':11,'billno':'D1','recheckstatus':'10','recheckjudge':'old','assessapply':{'id':21},'activityins':{'id':31}},"
                + "{'id':12,'billno':'D2','recheckstatus':'10','assessapply':{'id':22},'activityins':{'id':32}},"
                + "{'id':13,'billno':'D3','recheckstatus':'20','assessapply':{'id':23},'activityins':{'id':31}},"
                + "{'id':14,'billno':'D4','recheckstatus':'10','assessapply':{'id':22},'activityins':{'id':33}},"
                + "{'id':15,'billno':'D5','recheckstatus':'10','assessapply':{'id':22},'activityins':{'id':39}}]}");
    }

    @Test
    void quitPassesWaitingReviewsAndCancelsOnOption() {
        // D3 is the only review not in recheck status 10 and the only one refused.
        OperationResult result = run(ENTITY, "quit", new Object[]{11L, 13L});
        assertTrue(result.isSuccess());
        assertEquals(List.of(11L), result.getSuccessPkIds());
        assertEquals(List.of("D3: 仅可操作复核状态为“待复核”的数据。"), result.getMessages());

        // With isopcancel set the run is cancelled and reports no passed ids, although 11 and 12
        // pass without it.
        result = run(ENTITY, "quit", new Object[]{11L, 12L}, "isopcancel", "1");
        assertTrue(result.isCancel());
        assertTrue(result.getSuccessPkIds().isEmpty());
    }

    @Test
    void rejectbarSavesReviewsOfProcessingApplications() {
        // The check here is on the application: D3 is refused because application 23 is in status
        // 10, and the passing review keeps recheck status 10.
        OperationResult result = run(ENTITY, "rejectbar", new Object[]{11L, 12L, 13L});
        assertEquals(List.of(11L, 12L), result.getSuccessPkIds());
        assertEquals(List.of("D3: 仅可操作评定状态为“流程中”的数据。"), result.getMessages());
        assertEquals("10", load(ENTITY, 11L).getString("recheckstatus"));
    }

    @Test
    void consentAgreesAndRefusesMissingOrCompletedActivity() {
        // 14 and 15 carry recheck status 10 yet get the waiting-status message, because activity
        // 33 is in taskstatus 3 and activity 39 does not exist.
        OperationResult result = run(ENTITY, "consent", new Object[]{11L, 12L, 14L, 15L}, "recheckjudge", "fine");
        assertEquals(List.of(11L, 12L), result.getSuccessPkIds());
        assertEquals(List.of("D4: 仅可操作复核状态为“待复核”的数据。", "D5: 仅可操作复核状态为“待复核”的数据。"),
                result.getMessages());
        DynamicObject review = load(ENTITY, 12L);
        assertEquals("20", review.getString("recheckstatus"));
        assertEquals("10", review.getString("recheckres"));
        assertEquals("fine", review.getString("recheckjudge"));
        assertEquals("10", load(ENTITY, 14L).getString("recheckstatus"));

        // Without the recheckjudge option the seeded judge "old" is replaced by an empty string.
        run(ENTITY, "consent", new Object[]{11L});
        assertEquals("", load(ENTITY, 11L).getString("recheckjudge"));
    }

    @Test
    void rejectTakesTheReasonOfTheFirstParam() {
        // rejectParams is a JSON object; the reason of its first entry, "incomplete", is written
        // to every review and the second entry's reason is not used.
        run(ENTITY, "reject", new Object[]{11L, 12L},
                "rejectParams", "{\"a\":{\"reason\":\"incomplete\"},\"b\":{\"reason\":\"other\"}}");
        for (long id : new long[]{11L, 12L}) {
            DynamicObject review = load(ENTITY, id);
            assertEquals("20", review.getString("recheckstatus"));
            assertEquals("30", review.getString("recheckres"));
            assertEquals("incomplete", review.getString("recheckjudge"));
        }

        seedStore();
        // Without rejectParams reject still succeeds and sets recheckjudge to null, unlike
        // consent, which leaves an empty string.
        assertTrue(run(ENTITY, "reject", new Object[]{11L}).isSuccess());
        assertNull(load(ENTITY, 11L).getString("recheckjudge"));
    }

    @Test
    void terminateBreaksUpApplicationsAndAbandonsRunningWorkflows() {
        OperationResult result = run(ENTITY, "terminate", new Object[]{11L, 12L, 13L}, "reason", "split");
        assertEquals(List.of(11L, 12L), result.getSuccessPkIds());
        assertEquals(List.of("D3: 仅可操作评定状态为“流程中”的数据。"), result.getMessages());
        DynamicObject review = load(ENTITY, 11L);
        assertEquals("20", review.getString("recheckres"));
        assertEquals("split", review.getString("recheckjudge"));
        // Both applications behind passing reviews end in status 50 with no node and result 40,
        // while application 23 behind refused D3 keeps status 10.
        for (long id : new long[]{21L, 22L}) {
            DynamicObject apply = load("tjga_rankapplybasebill", id);
            assertEquals("50", apply.getString("assessstatus"));
            assertNull(apply.getString("assessnode"));
            assertEquals("40", apply.getString("assessresult"));
        }
        assertEquals("10", load("tjga_rankapplybasebill", 23L).getString("assessstatus"));
        // One more tjga_record row is written, and the seeded row 51 is moved to status 50.
        assertEquals(2, all("tjga_record").length);
        assertEquals("50", load("tjga_record", 51L).getString("assessstatus"));
        // Only application 21's running process instance is abandoned; application 22's completed
        // one is left as it is.
        assertEquals("abandoned", load("processinstance", 41L).getString("status"));
        assertEquals("completed", load("processinstance", 42L).getString("status"));

        seedStore();
        run(ENTITY, "terminate", new Object[]{11L});
        assertNull(load(ENTITY, 11L).getString("recheckjudge"));
    }
}
