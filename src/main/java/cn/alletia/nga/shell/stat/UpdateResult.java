package cn.alletia.nga.shell.stat;

/**
 * Each code goes out as a string with its fixed message.
 */
public enum UpdateResult {
    PARSE_UPDATE_FAIL("303", "parse update.ini fail"),
    CH_ST_LINK_FAIL("304", "change stable link fail"),
    UP_VERIFY_FAIL("305", "verify stable plugin fail"),
    CH_UP_LINK_FAIL("306", "change updates link fail");

    private final String code;
    private final String msg;

    UpdateResult(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
