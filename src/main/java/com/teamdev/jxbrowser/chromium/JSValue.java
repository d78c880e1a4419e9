package com.teamdev.jxbrowser.chromium;

/**
 * An immutable JavaScript value of one kind: undefined, null, object, boolean, number or string.
 * An object is not copied to Java; only its kind is known.
 */
public final class JSValue {
    /**
     * The kind codes are private and used only inside this class.
     */
    private static final int UNDEFINED = 0;
    private static final int NULL = 1;
    private static final int OBJECT = 2;
    private static final int BOOLEAN = 3;
    private static final int NUMBER = 4;
    private static final int STRING = 5;

    private final int kind;
    private final boolean booleanValue;
    private final double numberValue;
    private final String stringValue;

    /**
     * Fields the kind does not use hold false, 0 or null, which the getters return for that kind.
     */
    private JSValue(int kind, boolean booleanValue, double numberValue, String stringValue) {
        this.kind = kind;
        this.booleanValue = booleanValue;
        this.numberValue = numberValue;
        this.stringValue = stringValue;
    }

    /**
     * Makes a number; JavaScript has no separate integer kind.
     */
    public static JSValue create(int value) {
        // An int such as 7 becomes the number 7.0; every int fits in a double exactly.
        return create((double) value);
    }

    public static JSValue create(double value) {
        return new JSValue(NUMBER, false, value, null);
    }

    public static JSValue create(boolean value) {
        return new JSValue(BOOLEAN, value, 0, null);
    }

    /**
     * A null argument still gives a STRING value: isString is true and getString returns null.
     */
    public static JSValue create(String value) {
        return new JSValue(STRING, false, 0, value);
    }

    public static JSValue createNull() {
        return new JSValue(NULL, false, 0, null);
    }

    public static JSValue createObject() {
        return new JSValue(OBJECT, false, 0, null);
    }

    public static JSValue createUndefined() {
        return new JSValue(UNDEFINED, false, 0, null);
    }

    public boolean isUndefined() {
        return kind == UNDEFINED;
    }

    public boolean isNull() {
        return kind == NULL;
    }

    public boolean isObject() {
        return kind == OBJECT;
    }

    public boolean isBoolean() {
        return kind == BOOLEAN;
    }

    public boolean isNumber() {
        return kind == NUMBER;
    }

    public boolean isString() {
        return kind == STRING;
    }

    /**
     * @return true for the boolean true only.
     */
    public boolean isTrue() {
        // A number, string or object is never true here, whatever JavaScript truthiness would say.
        return kind == BOOLEAN && booleanValue;
    }

    /**
     * @return true for the boolean false only.
     */
    public boolean isFalse() {
        return kind == BOOLEAN && !booleanValue;
    }

    /**
     * The getters below return false, 0 or null for a value of another kind.
     */
    public boolean getBoolean() {
        return booleanValue;
    }

    public double getNumber() {
        return numberValue;
    }

    public String getString() {
        return stringValue;
    }
}
