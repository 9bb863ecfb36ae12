package com.taldato.bailingvideo.engine.binstack.protocol.message;

/**
 * One tag/value pair of a message. A value is either a 64-bit number or UTF-8 text. An attribute
 * built from text alone is an untagged body part (tag 0) that carries a token, URL or JSON.
 */
public class Attribute {
    /** Tag of the untagged body parts. */
    public static final byte BODY = 0;

    private final byte tag;
    private final boolean numeric;
    private final long longValue;
    private final String stringValue;

    /**
     * Text alone makes a body part (tag 0).
     */
    public Attribute(String value) {
        this(BODY, value);
    }

    protected Attribute(byte tag, String value) {
        this.tag = tag;
        this.numeric = false;
        this.longValue = 0;
        // Null text is kept as an empty value, so text attributes never return null.
        this.stringValue = value == null ? "" : value;
    }

    protected Attribute(byte tag, long value) {
        this.tag = tag;
        this.numeric = true;
        this.longValue = value;
        this.stringValue = null;
    }

    public byte getTag() {
        return tag;
    }

    public boolean isNumeric() {
        return numeric;
    }

    /** Text value; a number is given as its decimal text. */
    public String getStringValue() {
        // The number 42 is given as "42".
        return numeric ? String.valueOf(longValue) : stringValue;
    }

    /** Number value; text is parsed, and text that is no number gives 0. */
    public long getLongValue() {
        if (numeric) {
            return longValue;
        }
        // " 42 " gives 42 after trimming; "12a" gives 0.
        try {
            return Long.parseLong(stringValue.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getString() {
        return getStringValue();
    }

    public long getLong() {
        return getLongValue();
    }

    @Override
    public String toString() {
        // Shown as 13=7 for a number or 0="text" for text.
        return tag + "=" + (numeric ? String.valueOf(longValue) : "\"" + stringValue + "\"");
    }
}
