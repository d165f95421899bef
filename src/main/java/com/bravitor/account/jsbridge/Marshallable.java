package com.bravitor.account.jsbridge;

/**
 * A value handed back to the page, as the text the page's script receives.
 */
public interface Marshallable {

    String marshall();
}
