package com.melteren.mobilead.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps prompt labels to states. Labels must be unique, or later ones replace earlier ones in
 * labelMap.
 */
enum PromptState {
	CHECK("check"),
	REFRESH("refresh"),
	CLICK("click");
	
	private final String label;
	private static final Map labelMap = new HashMap();
	
	PromptState(String label) {
		this.label = label;
	}
	
	static {	
        PromptState[] values = PromptState.values();
        for (PromptState promptState : values) {
            labelMap.put(promptState.label, promptState);
        }
	}
		
    /**
     * Lookup is exact and case-sensitive. An unknown or null label throws
     * IllegalArgumentException.
     */
    public static PromptState fromLabel(String label) {
    	PromptState promptState = (PromptState) labelMap.get(label);
        if (promptState == null) {
            throw new IllegalArgumentException("PROMPT_STATE id is not valid:" + label);
        }
        return promptState;
    }
}
