/*
 * Test support: seeds the stand-in data store with compact JSON, runs an operation the way the host
 * runs it (registration -> plug-ins -> validators -> store) and reads the stored records back.
 */
package kd.tdc.tjga.opplugin;

import java.io.IOException;
import java.io.UncheckedIOException;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.OperationEngine;
import kd.bos.entity.operate.OperationResult;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

public abstract class OperationTestSupport {

    /** Replaces the store's content; single quotes in the text stand for double quotes. */
    protected static void seed(String json) {
        try {
            DataStore.get().readJson(json.replace('\'', '"'));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the operation on the stored bills with these ids; options as name, value pairs. */
    protected static OperationResult run(String entity, String opKey, Object[] ids, String... options) {
        OperateOption option = OperateOption.create();
        for (int i = 0; i + 1 < options.length; i += 2) {
            option.setVariableValue(options[i], options[i + 1]);
        }
        return OperationEngine.executeOperate(opKey, entity, ids, option);
    }

    protected static DynamicObject load(String entity, long id) {
        DynamicObject[] records = DataStore.get().load(entity, new Object[]{id});
        return records.length == 0 ? null : records[0];
    }

    protected static DynamicObject[] all(String entity) {
        return DataStore.get().load(entity, (QFilter[]) null);
    }
}
