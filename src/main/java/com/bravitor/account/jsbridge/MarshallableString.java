/*
 * Wraps a fixed string as a Marshallable and returns it unchanged, null included.
 */
package com.bravitor.account.jsbridge;

public class MarshallableString implements Marshallable {
    private final String value;

    public MarshallableString(String value) {
        this.value = value;
    }

    @Override
    public String marshall() {
        return value;
    }
}
