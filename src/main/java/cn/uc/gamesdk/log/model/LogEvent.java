package cn.uc.gamesdk.log.model;

/**
 * An upload of category "event"; each setter adds one key to the data.
 */
public class LogEvent extends LogUploadRequest {

    public LogEvent() {
        super("event");
    }

    public void setModule(String module) {
        put("module", module);
    }

    public void setScene(String scene) {
        put("scene", scene);
    }

    public void setTime(long time) {
        put("time", time);
    }
}
