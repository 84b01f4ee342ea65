package cn.uc.gamesdk.log.model;

/**
 * Plain fields copied into an "error" upload by LogUploadRequest.
 */
public class ErrorRecord {
    public String className;
    public String methodName;
    public int code;
    public String message;
}
