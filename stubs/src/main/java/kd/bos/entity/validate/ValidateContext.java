// Stand-in for the host platform: what a validator knows of its run; here the field that labels its messages.
package kd.bos.entity.validate;

public class ValidateContext {

    private String validatePrefix;

    public String getValidatePrefix() {
        return validatePrefix;
    }

    public void setValidatePrefix(String validatePrefix) {
        this.validatePrefix = validatePrefix;
    }
}
