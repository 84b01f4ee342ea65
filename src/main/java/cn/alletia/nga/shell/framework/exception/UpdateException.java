package cn.alletia.nga.shell.framework.exception;

/**
 * Checked, so every caller of the update steps has to handle a failed update explicitly.
 */
public class UpdateException extends Exception {

    public UpdateException(String msg) {
        super(msg);
    }
}
