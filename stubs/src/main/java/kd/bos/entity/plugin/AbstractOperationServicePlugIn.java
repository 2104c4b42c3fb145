// Stand-in for the host platform: the base of an operation plug-in, whose events the operation engine calls
// in turn (OperationEngine).
package kd.bos.entity.plugin;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;

/**
 * Base for operation plug-ins: every event hook here does nothing, so subclasses override only
 * those they need.
 */
public abstract class AbstractOperationServicePlugIn {

    protected OperateOption operateOption;

    public OperateOption getOption() {
        return operateOption;
    }

    public void setOption(OperateOption operateOption) {
        this.operateOption = operateOption;
    }

    public void onPreparePropertys(PreparePropertysEventArgs e) {
    }

    public void onAddValidators(AddValidatorsEventArgs e) {
    }

    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
    }

    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
    }

    public void endOperationTransaction(EndOperationTransactionArgs e) {
    }

    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
    }
}
