// Stand-in for the host platform: the named string variables passed along with an operation.
package kd.bos.dataentity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public class OperateOption {
    private final Map<String, String> variables = new LinkedHashMap<>();

    public static OperateOption create() {
        return new OperateOption();
    }

    public String getVariableValue(String name) {
        if (!variables.containsKey(name)) {
            throw new NoSuchElementException("operate option has no variable " + name);
        }
        return variables.get(name);
    }

    public String getVariableValue(String name, String defaultValue) {
        return variables.getOrDefault(name, defaultValue);
    }

    public void setVariableValue(String name, String value) {
        variables.put(name, value);
    }

    public boolean containsVariable(String name) {
        return variables.containsKey(name);
    }
}
