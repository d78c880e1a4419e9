/*
 * Carries a script to run in a frame and, in the reply, a tagged result in which kind says which
 * value field holds meaning. Each setter sets kind and its value together, so the last setter
 * called wins. A value left by an earlier setter stays in its field, but the is-tests follow only
 * kind. A message starts as UNDEFINED, and a reply whose result is never set keeps that kind.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks the engine to run JavaScript in a frame; when a value is asked for, the reply carries the
 * result's kind and value.
 */
public class ExecuteJavaScriptMessage extends Message {

    /**
     * Tags which value field is valid; NUMBER results sit in a double and INTEGER results in an
     * int.
     */
    private enum Kind {
        UNDEFINED, NULL, OBJECT, STRING, BOOLEAN, NUMBER, INTEGER
    }

    private final long frameId;
    private final String javaScript;
    /**
     * Tells the engine whether to send the result back; the three-argument constructor passes
     * false.
     */
    private final boolean returnValue;
    /**
     * A message whose result was never set reads as undefined because of this start value.
     */
    private Kind kind = Kind.UNDEFINED;
    private String stringValue;
    private boolean booleanValue;
    private double numberValue;
    private int integerValue;

    public ExecuteJavaScriptMessage(long uid, long frameId, String javaScript) {
        this(uid, frameId, javaScript, false);
    }

    public ExecuteJavaScriptMessage(long uid, long frameId, String javaScript,
            boolean returnValue) {
        super(MessageType.ExecuteJavaScript, uid);
        this.frameId = frameId;
        this.javaScript = javaScript;
        this.returnValue = returnValue;
    }

    public long getFrameId() {
        return frameId;
    }

    public String getJavaScript() {
        return javaScript;
    }

    public boolean isReturnValue() {
        return returnValue;
    }

    public boolean isUndefined() {
        return kind == Kind.UNDEFINED;
    }

    public boolean isNull() {
        return kind == Kind.NULL;
    }

    public boolean isObject() {
        return kind == Kind.OBJECT;
    }

    public boolean isString() {
        return kind == Kind.STRING;
    }

    public boolean isBoolean() {
        return kind == Kind.BOOLEAN;
    }

    public boolean isNumber() {
        return kind == Kind.NUMBER;
    }

    public boolean isInteger() {
        return kind == Kind.INTEGER;
    }

    /**
     * Both isTrue and isFalse return false unless kind is BOOLEAN, so a string or number result is
     * neither true nor false.
     */
    public boolean isTrue() {
        return kind == Kind.BOOLEAN && booleanValue;
    }

    public boolean isFalse() {
        return kind == Kind.BOOLEAN && !booleanValue;
    }

    /**
     * The getters read their field whatever kind is; for example, after setNumberValue(2.5)
     * getIntegerValue still returns 0 and getStringValue returns null.
     */
    public String getStringValue() {
        return stringValue;
    }

    public boolean getBooleanValue() {
        return booleanValue;
    }

    public double getNumberValue() {
        return numberValue;
    }

    public int getIntegerValue() {
        return integerValue;
    }

    public void setNull() {
        kind = Kind.NULL;
    }

    public void setObject() {
        kind = Kind.OBJECT;
    }

    public void setStringValue(String value) {
        kind = Kind.STRING;
        stringValue = value;
    }

    public void setBooleanValue(boolean value) {
        kind = Kind.BOOLEAN;
        booleanValue = value;
    }

    public void setNumberValue(double value) {
        kind = Kind.NUMBER;
        numberValue = value;
    }

    public void setIntegerValue(int value) {
        kind = Kind.INTEGER;
        integerValue = value;
    }

    @Override
    public String toString() {
        // Stays null for UNDEFINED, NULL and OBJECT; for example, after setIntegerValue(7) this
        // prints kind=INTEGER, value=7.
        Object value = null;
        if (kind == Kind.STRING) {
            value = stringValue;
        } else if (kind == Kind.BOOLEAN) {
            value = booleanValue;
        } else if (kind == Kind.NUMBER) {
            value = numberValue;
        } else if (kind == Kind.INTEGER) {
            value = integerValue;
        }
        return "ExecuteJavaScriptMessage{uid=" + getUID() + ", kind=" + kind + ", value=" + value
                + '}';
    }
}
