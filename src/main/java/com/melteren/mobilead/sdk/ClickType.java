/*
 * Maps the click-type codes 1 to 6 to constants. fromCode looks each code up in a table that is
 * filled once when the class loads, and throws IllegalArgumentException for any code not in it.
 */
package com.melteren.mobilead.sdk;

import java.util.HashMap;
import java.util.Map;

enum ClickType {
    WEB(1),                 // browser launch
    CALL(2),                // dialer launch
    DOWNLOAD_IOS_APP(3),
    LAUNCH_IOS_APP(4),
    DOWNLOAD_ANDROID_APP(5),
    LAUNCH_ANDROID_APP(6);
	
	private final int code;
	
	private static final Map<Integer, ClickType> codeMap = new HashMap<Integer, ClickType>();
	
	ClickType(int code) {
		this.code = code;
	}
	
    static {
        // Codes must stay unique, because a repeated code would silently replace the earlier entry
        // in the table.
        for (ClickType clickType : values()) {
            codeMap.put(clickType.code, clickType);
        }
    }	

    public static ClickType fromCode(Integer code) {
    	
    	ClickType clickType = codeMap.get(code);
    	if (clickType == null) {
            throw new IllegalArgumentException("CLICK_TYPE id is not valid:" + code.toString());
    	}
    	return clickType;
    }
}
