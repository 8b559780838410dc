// Push-service stand-in for the Getui SDK (com.igexin.sdk): not a push service; only the members
// the app calls. A pass-through message handed over by PushManager.deliver.
package com.igexin.sdk.message;

public class GTTransmitMessage {

    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
