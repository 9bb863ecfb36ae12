/*
 * Makes the protected tagged constructors of Attribute public, for numbers or text.
 */
package com.taldato.bailingvideo.engine.binstack.protocol.message;

/**
 * A tagged attribute.
 */
public class Field extends Attribute {

    public Field(byte tag, long value) {
        super(tag, value);
    }

    public Field(byte tag, String value) {
        super(tag, value);
    }
}
