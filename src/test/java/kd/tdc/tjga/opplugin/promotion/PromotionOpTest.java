/*
 * Promotion save and commit through the engine: rows filled by grade or level, applications, procondition.
 */
package kd.tdc.tjga.opplugin.promotion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.OperationEngine;
import kd.tdc.tjga.opplugin.OperationTestSupport;

/**
 * Seeds one plan, an employee with a user, a rank standard with a grade row and a level row, an
 * eligibility, two review forms, a field map, two nominations and three promotions. It then runs
 * save and commit through the engine. The commit test runs once with basedon 1 (grade) and once
 * with 2 (level). It checks which standard, review form and eligibility entry fill promotion row
 * 1, the resulting statuses, the rank apply bills and message created, and that the first apply
 * bill then passes empapply.
 */
class PromotionOpTest extends OperationTestSupport {

    private static void store(String basedOn) {
        // Ends with the closing brace of a review form, so forms 80 and 81 each get the range 1 to
        // 5 and no brace of their own.
        String range = "'rangelow':1,'rangehigh':5}";
        // Shared by entry rows 1 and 2: job 40, grade 50 on both sides, and level 52 against
        // system level 53.
        String row = "'supjob':{'id':40},'supjobgrade':{'id':50},'sysjobgrade':{'id':50},"
                + "'supjoblevel':{'id':52},'sysjoblevel':{'id':53}";
        // Promotion 303 shares nomination 101 with 301; it is seeded at prostatus 20 by grade and
        // at 10 by level. Promotion 302 (billno P2) has a single row with no fields. Rows 3 and 4
        // of 301 are a removed row and a row holding only an advice.
        seed("{'tjga_assessplan':[{'id':10,'basedon':'" + basedOn + "'}],'employee':[{'id':20,'user':{'id':30}}],"
                + "'tjga_rankstandard':[{'id':60,'job':{'id':40},'sourcevid':61,'eligilibityv':{'id':70},'rankstdrentry':"
                + "[{'id':62,'jobgradev':{'id':50},'reviewformv':{'id':80}},{'id':63,'joblevelv':{'id':52},'reviewformv':{'id':81}}]}],"
                + "'tjga_eligibility':[{'id':70,'eligibilityentry':[{'id':71,'jobgradevid':{'id':50}},{'id':72,'joblevelvid':{'id':52}}]}],"
                + "'tjga_reviewform':[{'id':80," + range + ",{'id':81," + range + "],"
                + "'tdcs_fieldmap':[{'id':1736318173248200704,'entryentity':[{'id':6,'srcfield':'supjob','targetfield':'job'},"
                + "{'id':7,'srcfield':'reviewformv','targetfield':'reviewformv'}]}],"
                + "'tjga_nomination':[{'id':101,'procondition':'1'},{'id':102,'procondition':'1'}],'tjga_promotion':["
                + "{'id':301,'nomination':{'id':101},'assessplan':{'id':10},'prostatus':'10','entryentity':["
                + "{'id':1,'employee':{'id':20},'supadvice':'1','sysreason':'1'," + row + "},"
                + "{'id':2,'employee':{'id':21},'supadvice':'2','sysreason':'2'," + row + "},"
                + "{'id':3,'isremove':true},{'id':4,'supadvice':'3'}]},"
                + "{'id':302,'billno':'P2','nomination':{'id':102},'prostatus':'10','entryentity':[{'id':5}]},"
                + "{'id':303,'nomination':{'id':101},'prostatus':'" + ("1".equals(basedOn) ? "20" : "10") + "'}]}");
    }

    @Test
    void save() {
        store("1");
        // Both promotions pass save, including 302, whose only row is empty.
        assertEquals(List.of(301L, 302L), run("tjga_promotion", "save", new Object[]{301L, 302L}).getSuccessPkIds());
    }

    @Test
    void commitByGradeAndByLevel() {
        for (String basedOn : new String[]{"1", "2"}) {
            boolean grade = "1".equals(basedOn);
            // Only 302 is refused, labelled by its billno P2, because its row 5 lacks the
            // superior's advice; 301 goes through, and by level so does 303.
            store(basedOn);
            // by level, 301's sibling 303 is not committed yet and is committed in the same batch
            assertEquals(List.of("P2: 晋升人员第1行：请填写“上级建议”。"), run("tjga_promotion", "commit",
                    grade ? new Object[]{301L, 302L} : new Object[]{301L, 302L, 303L}).getMessages());
            DynamicObject row = load("tjga_promotion", 301).getDynamicObjectCollection("entryentity").get(0);
            // Row 1 gets the standard's sourcevid 61, not its id 60. By grade, its grade 50
            // matches standard row 62 and eligibility row 71, which gives review form 80. By
            // level, its level 52 matches row 63 and eligibility row 72, which gives form 81.
            assertEquals(grade ? "61/80/71" : "61/81/72",
                    row.getLong("rankstd") + "/" + row.getLong("reviewformv") + "/" + row.getLong("eligibilityentry.id"));
            // Promotion 301 moves to 20 and nomination 101 to procondition 2. Nomination 102 stays
            // at 1 because its only promotion, 302, was refused.
            assertEquals("20/2/1", load("tjga_promotion", 301).getString("prostatus") + "/"
                    + load("tjga_nomination", 101).getString("procondition") + "/" + load("tjga_nomination", 102).getString("procondition"));
            DynamicObject[] applies = all("tjga_rankapplybasebill");
            // Two apply bills are expected in both passes; by grade their apply types are 1 and 2,
            // by level both are 2.
            assertEquals(grade ? "2:1/2" : "2:2/2",
                    applies.length + ":" + applies[0].getString("applytype") + "/" + applies[1].getString("applytype"));
            // The first bill gets the first number of its sequence and secuser 30, which is the
            // user of employee 20 from row 1.
            assertEquals("RANKAPPLYBASEBILL-000001/30", applies[0].getString("billno") + "/" + applies[0].getLong("secuser"));
            // Job 40 is the row's supjob, carried over by the field map's supjob to job line.
            assertEquals("10/10/40/301", applies[1].getString("assessstatus") + "/" + applies[1].getString("assessnode")
                    + "/" + applies[1].getLong("job.id") + "/" + applies[1].getLong("promotionid"));
            assertEquals(applies[0].getLong("id"), all("msg_message")[0].getLong("billid"));
            // The self-assessment value 4 lies inside the 1 to 5 range of both review forms. The
            // bill object itself is passed to empapply rather than its id, so that the added row
            // goes with it.
            DynamicObject selfAssessment = applies[0].getDynamicObjectCollection("selfassentry").addNew();
            selfAssessment.set("selfassresvalue", "1");
            selfAssessment.set("selfassresvalue1", 4);
            assertTrue(OperationEngine.executeOperate("empapply", "tjga_rankapplybasebill", new DynamicObject[]{applies[0]},
                    OperateOption.create()).isSuccess());
        }
    }
}
