/*
 * Distinct integer codes, counted from 0, that LoginServiceProxy stores as each JsonResult's type
 * so a reply handler can tell which request a result answers.
 */
package com.bravitor.account.net;

public final class MessageType {
	public static final int LOGIN = 0;
	public static final int REGIST = 1;
	public static final int RETRIEVE = 2;
    public static final int GETCODE = 3;
    public static final int QUICK_REGIST = 4;
    public static final int RETRIEVE_GETCODE = 5;
    public static final int BIND_GAME_USERID = 6;
    public static final int DEVICE_ACTIVE = 7;
    public static final int REQUEST_ADV_INFO = 8;
    public static final int REALNAME = 9;
    public static final int VERIFICATION = 10;
    public static final int TELRIGIST = 11;
}
