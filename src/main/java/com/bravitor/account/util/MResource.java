package com.bravitor.account.util;

import android.content.Context;

/**
 * Resource ids by name in the context's own package (the lookup ResUtils does).
 */
public class MResource {

    public static int getIdByName(Context context, String type, String name) {
        return ResUtils.getIdentifier(context, context.getPackageName(), type, name);
    }
}
