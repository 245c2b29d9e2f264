/*
 * Maps the labels check, refresh and click to constants. fromLabel looks each label up in a table
 * filled when the class loads, and throws IllegalArgumentException for any other text, including
 * null or a different letter case.
 */
package com.melteren.mobilead.sdk;

import java.util.HashMap;
import java.util.Map;

enum PromptState {
	CHECK("check"),
	REFRESH("refresh"),
	CLICK("click");
	
	private final String label;
	private static final Map<String, PromptState> labelMap = new HashMap<String, PromptState>();
	
	PromptState(String label) {
		this.label = label;
	}
	
	static {	
        for (PromptState promptState : values()) {
            labelMap.put(promptState.label, promptState);
        }
	}
		
    public static PromptState fromLabel(String label) {
    	PromptState promptState = labelMap.get(label);
        if (promptState == null) {
            throw new IllegalArgumentException("PROMPT_STATE id is not valid:" + label);
        }
        return promptState;
    }
}
