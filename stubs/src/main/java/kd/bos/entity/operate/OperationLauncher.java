// Stand-in for the host platform: the start command. It runs one operation as a user would from a form:
//   <store.json> <entity> <opKey> <ids, comma-separated | bills.json> [name=value ...]
// It loads the store file, runs the operation with the name=value pairs as option variables, prints the
// result and writes the store back to the same file, so that operations can be chained.
package kd.bos.entity.operate;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import kd.bos.dataentity.OperateOption;
import kd.bos.orm.DataStore;

public final class OperationLauncher {

    private OperationLauncher() {
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 4) {
            System.err.println("usage: <store.json> <entity> <opKey> <ids, comma-separated | bills.json> [name=value ...]");
            System.exit(2);
        }
        Path store = Path.of(args[0]);
        DataStore.get().read(store);
        OperateOption option = OperateOption.create();
        for (String variable : Arrays.copyOfRange(args, 4, args.length)) {
            int equals = variable.indexOf('=');
            option.setVariableValue(variable.substring(0, equals), variable.substring(equals + 1));
        }
        OperationResult result;
        if (args[3].endsWith(".json")) {
            String bills = Files.readString(Path.of(args[3]), StandardCharsets.UTF_8);
            result = OperationEngine.executeOperate(args[2], args[1], DataStore.get().readBills(args[1], bills), option);
        } else {
            Object[] ids = Arrays.stream(args[3].split(",")).map(id -> Long.valueOf(id.trim())).toArray();
            result = OperationEngine.executeOperate(args[2], args[1], ids, option);
        }
        System.out.println(args[1] + " " + args[2] + ": " + result);
        DataStore.get().write(store);
    }
}
