// Stand-in for the player SDK.
package com.mivaro.oneplayer.commonutils.control.model;

public class ErrMsg {
    private final int code;
    private final String msg;

    public ErrMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "ErrMsg{code=" + code + ", msg=" + msg + "}";
    }
}
