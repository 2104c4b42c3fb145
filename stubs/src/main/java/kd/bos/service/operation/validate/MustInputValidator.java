// Stand-in for the host platform: the required-field validator. The stand-in has no field metadata, so this
// validator checks nothing, and the operation engine does not add it to any operation.
package kd.bos.service.operation.validate;

import kd.bos.entity.validate.AbstractValidator;

public class MustInputValidator extends AbstractValidator {
    @Override
    public void validate() {
        // no field metadata: nothing to check
    }
}
