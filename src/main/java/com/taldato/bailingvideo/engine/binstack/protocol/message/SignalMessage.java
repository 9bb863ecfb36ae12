package com.taldato.bailingvideo.engine.binstack.protocol.message;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * A binary tag/value message. Wire framing (all numbers big-endian):
 * <pre>
 * frame     = length:int32 (bytes after this field)
 *             kind:u8      1 request (CinRequest; client requests and server pushes), 2 response
 *             type:u8      message type (see TYPE_*); a response repeats the request's type
 *             session:int64  chosen by the sender of a request; the response repeats it
 *             status:u8    requests 0; responses 0x80 OK, otherwise an error (ResponseStatus)
 *             count:u16    number of attributes
 *             attribute * count
 * attribute = tag:s8  form:u8 (1 number, 2 text)  value
 *             number = int64; text = length:int32 + UTF-8 bytes
 * </pre>
 * Tags: 0 untagged body parts (token, URL, JSON, encoded SDP), in order; 13 request id (the
 * sub-command; a response repeats it, a push carries its event there); 14 result code;
 * -5 the user a push is from or about; -4 the target user; other tags as the brokers name them.
 * Message types: 1 device info, 2 exchange (SDP/ICE), 3 channel, 4 channel push, 16 whiteboard
 * URL (requests) and user status (pushes), 17 transfer, 18 sniffer, 127 disconnect (no reply).
 * A push is answered with a response of the same type and session id and status 0x80.
 */
public class SignalMessage {
    public static final byte TYPE_DEVICE_INFO = 1;
    public static final byte TYPE_EXCHANGE = 2;
    public static final byte TYPE_CHANNEL = 3;
    public static final byte TYPE_CHANNEL_NOTIFY = 4;
    public static final byte TYPE_EWB = 16;
    public static final byte TYPE_TRANSFER = 17;
    public static final byte TYPE_SNIFFER = 18;
    public static final byte TYPE_DISCONNECT = 127;

    public static final byte TAG_REQUEST_ID = 13;
    public static final byte TAG_RESULT = 14;
    public static final byte TAG_FROM = -5;
    public static final byte TAG_TO = -4;

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * 16 MiB caps both a frame and one text value, so a bad length cannot force a huge allocation.
     */
    private static final int MAX_FRAME = 16 * 1024 * 1024;

    private MessageType kind;
    private byte type;
    private long sessionId;
    private byte status;
    private final List<Attribute> attributes = new ArrayList<Attribute>();

    /** Sub-command of a push (tag 13), by the names the handlers use. */
    public Attribute exchange;
    public Attribute event;
    /** Request id (tag 13) and result code (tag 14) of a response. */
    public Attribute requestType;
    public Attribute resultCode;
    /** Sender of a push (tag -5). */
    public Attribute sender;

    protected SignalMessage(MessageType kind, byte type) {
        this.kind = kind;
        this.type = type;
    }

    public boolean isType(MessageType messageType) {
        return kind == messageType;
    }

    public MessageType getKind() {
        return kind;
    }

    public byte getType() {
        return type;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    /** True when the status byte is the given flag (0x80 = OK). */
    public boolean hasFlag(byte flag) {
        // An exact match: hasFlag(ResponseStatus.OK) is true only for status 0x80.
        return status == flag;
    }

    public void addAttribute(Attribute attribute) {
        attributes.add(attribute);
        // All three tag-13 names point at the same attribute. A later attribute with the same tag
        // replaces these fields, while getAttribute still returns the first.
        switch (attribute.getTag()) {
            case TAG_REQUEST_ID:
                exchange = attribute;
                event = attribute;
                requestType = attribute;
                break;
            case TAG_RESULT:
                resultCode = attribute;
                break;
            case TAG_FROM:
                sender = attribute;
                break;
            default:
                break;
        }
    }

    public boolean hasAttribute(byte tag) {
        return getAttribute(tag) != null;
    }

    /** The first attribute with the tag, or null. */
    public Attribute getAttribute(byte tag) {
        for (Attribute attribute : attributes) {
            if (attribute.getTag() == tag) {
                return attribute;
            }
        }
        return null;
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }

    /**
     * A new list on each call; body parts keep the order they were added in.
     */
    public List<Attribute> getBodyParts() {
        List<Attribute> parts = new ArrayList<Attribute>();
        for (Attribute attribute : attributes) {
            if (attribute.getTag() == Attribute.BODY) {
                parts.add(attribute);
            }
        }
        return parts;
    }

    /** The first body part, or null. */
    public Attribute getBody() {
        return getAttribute(Attribute.BODY);
    }

    /** This message as a request (itself when it is one). */
    public SignalRequest getSignalRequest() {
        // The copy shares the attribute objects and has kind CinRequest.
        if (this instanceof SignalRequest) {
            return (SignalRequest) this;
        }
        SignalRequest copy = new SignalRequest(type);
        copyInto(copy);
        return copy;
    }

    /** This message as the receiving side reads it (itself when it is a ServerRequest). */
    public ServerRequest getServerRequest() {
        if (this instanceof ServerRequest) {
            return (ServerRequest) this;
        }
        ServerRequest copy = new ServerRequest(type);
        copyInto(copy);
        ((SignalMessage) copy).kind = kind;
        return copy;
    }

    private void copyInto(SignalMessage copy) {
        copy.sessionId = sessionId;
        copy.status = status;
        for (Attribute attribute : attributes) {
            copy.addAttribute(attribute);
        }
    }

    /** The whole frame, length prefix included. */
    public byte[] encode() {
        // The length counts only the bytes after it: a message with no attributes has 1+1+8+1+2 =
        // 13 body bytes, and the frame is 17.
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(body);
            out.writeByte(kind.code);
            out.writeByte(type);
            out.writeLong(sessionId);
            out.writeByte(status);
            out.writeShort(attributes.size());
            for (Attribute attribute : attributes) {
                out.writeByte(attribute.getTag());
                if (attribute.isNumeric()) {
                    out.writeByte(1);
                    out.writeLong(attribute.getLongValue());
                } else {
                    // The prefix is the UTF-8 byte count, not the char count: "é" counts 2.
                    byte[] text = attribute.getStringValue().getBytes(UTF8);
                    out.writeByte(2);
                    out.writeInt(text.length);
                    out.write(text);
                }
            }
            out.flush();
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            DataOutputStream framed = new DataOutputStream(frame);
            framed.writeInt(body.size());
            body.writeTo(framed);
            framed.flush();
            return frame.toByteArray();
        } catch (IOException e) {
            // Writes to ByteArrayOutputStream do not throw, so this does not happen in practice.
            throw new IllegalStateException(e);
        }
    }

    public void writeTo(OutputStream out) throws IOException {
        out.write(encode());
    }

    /**
     * Reads one frame. Requests come back as SignalRequest, responses as ServerRequest. Returns null
     * at the end of the stream.
     */
    public static SignalMessage read(InputStream stream) throws IOException {
        DataInputStream in = new DataInputStream(stream);
        // The end of the stream at a frame boundary gives null; an end inside the length field
        // throws EOFException.
        int first = in.read();
        if (first < 0) {
            return null;
        }
        // A first byte of 0x80 or above makes the length negative, which is rejected below.
        int length = (first << 24) | (in.readUnsignedByte() << 16) | (in.readUnsignedByte() << 8) | in.readUnsignedByte();
        // 13 is the smallest body: kind 1 + type 1 + session 8 + status 1 + count 2.
        if (length < 13 || length > MAX_FRAME) {
            throw new IOException("bad frame length " + length);
        }
        byte[] body = new byte[length];
        // Blocks until the whole body has arrived, or throws EOFException.
        in.readFully(body);
        return decode(body);
    }

    /** Decodes a frame body (the bytes after the length). */
    public static SignalMessage decode(byte[] body) throws IOException {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(body));
        MessageType kind = MessageType.of(in.readByte());
        byte type = in.readByte();
        SignalMessage message = kind == MessageType.CinResponse ? new ServerRequest(type) : new SignalRequest(type);
        message.sessionId = in.readLong();
        message.status = in.readByte();
        int count = in.readUnsignedShort();
        for (int i = 0; i < count; i++) {
            byte tag = in.readByte();
            byte form = in.readByte();
            if (form == 1) {
                message.addAttribute(new Field(tag, in.readLong()));
            } else if (form == 2) {
                int size = in.readInt();
                // The length is checked before allocating; a bad value fails the whole frame.
                if (size < 0 || size > MAX_FRAME) {
                    throw new IOException("bad text length " + size);
                }
                byte[] text = new byte[size];
                in.readFully(text);
                String value = new String(text, UTF8);
                // Tag 0 text becomes a body part. Bytes left after the last attribute are ignored.
                message.addAttribute(tag == Attribute.BODY ? new Attribute(value) : new Field(tag, value));
            } else {
                // An unknown form fails the whole frame; TcpSocket handles it as a read failure.
                throw new IOException("bad attribute form " + form);
            }
        }
        return message;
    }

    @Override
    public String toString() {
        return kind + "[" + SignalRegistry.nameOf(type) + " session=" + sessionId + " status="
                + ResponseStatus.describe(status) + " " + attributes + "]";
    }
}
