/*
 * Nomination confirmsend through the engine: the validator's chain, then the licence check, which refuses;
 * an entry counts for its list only while the list's own rows hold its employee pushed.
 */
package kd.tdc.tjga.opplugin.nomination;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.tdc.tjga.opplugin.OperationTestSupport;

/**
 * Seeds three plans and eight lists, runs confirmsend on all eight at once and checks the messages
 * the engine collects. The first seven messages come from the validator chain, one per refused
 * list, and the licence messages follow them. Every list is refused by some validator, so the
 * engine returns before saving anything: no promotion appears and list 7 keeps its distribute
 * status 0.
 */
class NominationOpTest extends OperationTestSupport {

    /**
     * Builds one list as a JSON object with a trailing comma, so that calls can be joined straight
     * into the tjga_nomination array; such a list has no entry rows of its own.
     */
    private static String nom(int id, String dstribute, String status, int plan) {
        return String.format("{'id':%d,'name':'N%d','dstributestatus':'%s','status':'%s','assessplan':{'id':%d}},",
                id, id, dstribute, status, plan);
    }

    @Test
    void confirmSendChainOrderAndLicence() {
        // Each list meets one rule. N1 is already distributed (status 1) and gets the repeat
        // message even though plan 11 is terminated (planstatus 3), so the repeat check wins. N2
        // is refused for plan 11, and N3 for plan 12 (planstatus 2, ended). N4 has status 40,
        // still being generated. N5's only entry 81 is not pushed, and N6's pushed entry 82 has no
        // prohandlersys. N8's entry 84 is pushed, but N8 has no row of its own holding employee
        // 22, so it counts as empty. N7 passes the chain.
        seed("{'tjga_assessplan':[{'id':10,'planstatus':'1'},{'id':11,'planstatus':'3'},{'id':12,'planstatus':'2'}],"
                + "'tjga_nomination':[" + nom(1, "1", "40", 11) + nom(2, "0", "40", 11) + nom(3, "0", "40", 12)
                + nom(4, "0", "40", 10) + nom(5, "0", "50", 10) + nom(8, "0", "50", 10)
                + "{'id':6,'name':'N6','dstributestatus':'0','status':'50','assessplan':{'id':10},"
                + "'entryentity':[{'id':61,'ispush':'1','employee':{'id':21}}]},"
                + "{'id':7,'name':'N7','dstributestatus':'0','status':'50','assessplan':{'id':10},"
                + "'entryentity':[{'id':71,'ispush':'1','employee':{'id':20}}]}],"
                + "'tjga_nominationentry':[{'id':81,'nomination':{'id':5},'ispush':'0','prohandlersys':{'id':30}},"
                + "{'id':82,'nomination':{'id':6},'ispush':'1','employee':{'id':21}},"
                + "{'id':83,'nomination':{'id':7},'ispush':'1','employee':{'id':20},'prohandlersys':{'id':30}},"
                + "{'id':84,'nomination':{'id':8},'ispush':'1','employee':{'id':22},'prohandlersys':{'id':30}}]}");
        var result = run("tjga_nomination", "confirmsend", new Object[]{1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L});
        var messages = result.getMessages();
        assertFalse(result.isSuccess());
        assertEquals(List.of("N1: 名单不能重复下发。", "N2: 评定计划已终止。", "N3: 评定计划已结束。",
                "N4: 名单正在生成中，请稍候。", "N5: 无可下发员工", "N6: 名单中提名处理人不能为空，请先补充完整。",
                "N8: 无可下发员工"), messages.subList(0, 7));
        // Only the first 14 characters are compared, as in "N6: No licence". They are sorted so
        // that the order of the licence messages among themselves does not matter. N6 gets one
        // here too, although the chain already refused it.
        assertEquals(List.of("N6: No licence", "N7: No licence"),
                messages.subList(7, messages.size()).stream().map(message -> message.substring(0, 14)).sorted().toList());
        assertEquals(0, all("tjga_promotion").length);
        assertEquals("0", load("tjga_nomination", 7).getString("dstributestatus"));
    }
}
