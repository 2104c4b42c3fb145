// Stand-in for the host platform: the part of the host that runs an operation. It instantiates the plug-ins
// registered for (entity, operation) in operations.properties, runs their events and validators in the
// platform's order, and saves the bills' changes or deletes them in one transaction undone on any exception
// or on a delete refused by the reference check.
package kd.bos.entity.operate;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.orm.DataStore;

public final class OperationEngine {

    private static final String REGISTRATION = "operations.properties";

    private OperationEngine() {
    }

    public static OperationResult executeOperate(String opKey, String entity, Object[] ids, OperateOption option) {
        return run(opKey, entity, DataStore.get().load(entity, ids), option);
    }

    public static OperationResult executeOperate(String opKey, String entity, DynamicObject[] bills, OperateOption option) {
        return run(opKey, entity, Arrays.stream(bills).map(bill -> DataStore.get().edit(entity, bill)).toArray(DynamicObject[]::new), option);
    }

    private static OperationResult run(String opKey, String entity, DynamicObject[] bills, OperateOption option) {
        OperationResult result = new OperationResult();
        List<AbstractOperationServicePlugIn> plugIns = createPlugIns(entity, opKey, option);
        List<AbstractValidator> validators = new ArrayList<>();
        for (AbstractOperationServicePlugIn plugIn : plugIns) {
            plugIn.onPreparePropertys(new PreparePropertysEventArgs());
        }
        for (AbstractOperationServicePlugIn plugIn : plugIns) {
            plugIn.onAddValidators(new AddValidatorsEventArgs(validators));
        }
        DynamicObject[] validBills = validate(validators, bills, opKey, option, result);
        if (validBills.length == 0) {
            return result;
        }
        BeforeOperationArgs beforeArgs = new BeforeOperationArgs(opKey, validBills);
        for (AbstractOperationServicePlugIn plugIn : plugIns) {
            plugIn.beforeExecuteOperationTransaction(beforeArgs);
            if (beforeArgs.isCancel()) {
                result.setCancel(true);
                return result;
            }
        }
        Object snapshot = DataStore.get().snapshot();
        DynamicObject[] doneBills;
        try {
            for (AbstractOperationServicePlugIn plugIn : plugIns) {
                plugIn.beginOperationTransaction(new BeginOperationTransactionArgs(opKey, validBills));
            }
            doneBills = "delete".equals(opKey) ? delete(entity, validBills, option, result) : save(entity, validBills);
            if (doneBills.length < validBills.length) {
                DataStore.get().restore(snapshot);
                return result;
            }
            for (AbstractOperationServicePlugIn plugIn : plugIns) {
                plugIn.endOperationTransaction(new EndOperationTransactionArgs(opKey, doneBills));
            }
        } catch (RuntimeException e) {
            DataStore.get().restore(snapshot);
            result.getMessages().add(opKey + " failed: " + e);
            return result;
        }
        AfterOperationArgs afterArgs = new AfterOperationArgs(opKey, doneBills);
        for (AbstractOperationServicePlugIn plugIn : plugIns) {
            plugIn.afterExecuteOperationTransaction(afterArgs);
        }
        Arrays.stream(doneBills).forEach(bill -> result.getSuccessPkIds().add(bill.getLong("id")));
        result.setSuccess(doneBills.length > 0);
        return result;
    }

    private static List<AbstractOperationServicePlugIn> createPlugIns(String entity, String opKey, OperateOption option) {
        Properties registration = new Properties();
        try (InputStream in = OperationEngine.class.getClassLoader().getResourceAsStream(REGISTRATION)) {
            registration.load(in);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("cannot read " + REGISTRATION, e);
        }
        String classNames = registration.getProperty(entity + "." + opKey);
        if (classNames == null) {
            throw new IllegalArgumentException("operation not registered: " + entity + "." + opKey);
        }
        List<AbstractOperationServicePlugIn> plugIns = new ArrayList<>();
        for (String className : classNames.split(",")) {
            if (className.isBlank()) {
                continue;
            }
            try {
                AbstractOperationServicePlugIn plugIn = (AbstractOperationServicePlugIn) Class.forName(className.trim())
                        .getDeclaredConstructor().newInstance();
                plugIn.setOption(option);
                plugIns.add(plugIn);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create plug-in " + className, e);
            }
        }
        return plugIns;
    }

    private static DynamicObject[] validate(List<AbstractValidator> validators, DynamicObject[] bills, String opKey,
                                            OperateOption option, OperationResult result) {
        ExtendedDataEntity[] dataEntities = new ExtendedDataEntity[bills.length];
        for (int i = 0; i < bills.length; i++) {
            dataEntities[i] = new ExtendedDataEntity(bills[i], i);
        }
        Set<Integer> failed = new HashSet<>();
        for (AbstractValidator validator : validators) {
            validator.initialize(dataEntities, opKey, option);
            validator.validate();
            for (ValidationErrorInfo error : validator.getErrors()) {
                failed.add(error.getDataEntity().getDataEntityIndex());
                String prefix = validator.getValidateContext().getValidatePrefix();
                result.getMessages().add(label(error.getDataEntity().getDataEntity(), prefix) + ": " + error.getMessage());
            }
        }
        List<DynamicObject> validBills = new ArrayList<>();
        for (int i = 0; i < bills.length; i++) {
            if (!failed.contains(i)) {
                validBills.add(bills[i]);
            }
        }
        return validBills.toArray(new DynamicObject[0]);
    }

    private static DynamicObject[] save(String entity, DynamicObject[] bills) {
        Arrays.stream(bills).forEach(bill -> DataStore.get().save(bill, entity));
        return bills;
    }

    private static DynamicObject[] delete(String entity, DynamicObject[] bills, OperateOption option, OperationResult result) {
        Set<String> ignored = new HashSet<>(Arrays.asList(option.getVariableValue("ignorerefentityids", "").split(",")));
        Map<Long, DynamicObject> deleted = new LinkedHashMap<>();
        for (DynamicObject bill : bills) {
            Set<String> referrers = DataStore.get().referrers(bill.getLong("id"), ignored);
            if (referrers.isEmpty()) {
                deleted.put(bill.getLong("id"), bill);
            } else {
                result.getMessages().add(label(bill, null) + ": referred to by " + referrers + ", cannot be deleted");
            }
        }
        DataStore.get().delete(entity, deleted.keySet());
        return deleted.values().toArray(new DynamicObject[0]);
    }

    private static String label(DynamicObject bill, String prefix) {
        String field = prefix != null ? prefix : bill.containsProperty("billno") ? "billno" : "id";
        return bill.getString(field);
    }
}
