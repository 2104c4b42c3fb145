// Stand-in for the host platform: the message centre. Messages (entity "msg_message") and to-dos (entity
// "msg_todo", status "0" open, "1" completed, "2" cancelled) are stored as records.
package kd.bos.servicehelper.message;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Each call only writes or updates a stored record through HRBaseServiceHelper; nothing reaches
 * the receivers, unlike the platform's message centre, which delivers messages and to-dos to them.
 */
public class MessageCenterServiceHelper {
    private static final String MESSAGE = "msg_message";
    private static final String TODO = "msg_todo";

    private MessageCenterServiceHelper() {
    }

    /**
     * Stores a message from a template to the receivers; returns its id.
     */
    public static Long sendMessage(String template, String entityNumber, long billId, List<Long> receiverIds,
            Map<String, Object> params) {
        DynamicObject message = new HRBaseServiceHelper(MESSAGE).generateEmptyDynamicObject();
        message.set("template", template);
        message.set("entitynumber", entityNumber);
        message.set("billid", billId);
        message.set("receivers", new ArrayList<>(receiverIds));
        message.set("params", SerializationUtils.toJsonString(params));
        message.set("createtime", new Date());
        return new HRBaseServiceHelper(MESSAGE).saveOne(message).getLong("id");
    }

    /**
     * Stores an open to-do for the receivers; returns its id.
     */
    public static Long createToDo(String title, String entityNumber, long billId, List<Long> receiverIds) {
        DynamicObject toDo = new HRBaseServiceHelper(TODO).generateEmptyDynamicObject();
        toDo.set("title", title);
        toDo.set("entitynumber", entityNumber);
        toDo.set("billid", billId);
        toDo.set("receivers", new ArrayList<>(receiverIds));
        toDo.set("status", "0");
        toDo.set("createtime", new Date());
        return new HRBaseServiceHelper(TODO).saveOne(toDo).getLong("id");
    }

    public static void completeToDo(long toDoId, long handlerId) {
        closeToDo(toDoId, handlerId, "1");
    }

    public static void cancelToDo(long toDoId, long handlerId) {
        closeToDo(toDoId, handlerId, "2");
    }

    private static void closeToDo(long toDoId, long handlerId, String status) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(TODO);
        DynamicObject toDo = helper.loadSingle(toDoId);
        if (toDo == null) {
            return;
        }
        toDo.set("status", status);
        toDo.set("handler", handlerId);
        toDo.set("handletime", new Date());
        helper.saveOne(toDo);
    }
}
