/*
 * Stand-in for the Umeng push SDK's message (com.umeng.message.entity.UMessage): a received push
 * with its custom key/value extras.
 */
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {

	/** custom fields of the push, e.g. "t" (target type), "u" (url), "liveId" */
	public Map<String, String> extra;
}
