package com.bravitor.account.listener;

import android.support.v4.app.Fragment;

/**
 * What a login screen fragment asks of the activity hosting it.
 */
public interface OnLoginFragmentListener {

    void startFragment(Fragment fragment);

    /**
     * @param isFinshAll true closes the whole screen, false goes back to the login page
     */
    void exit(boolean isFinshAll);
}
