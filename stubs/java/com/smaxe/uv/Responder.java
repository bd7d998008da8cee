// Stand-in for com.smaxe.uv.Responder (juv RTMP client): receives the answer to a call.
package com.smaxe.uv;

import java.util.Map;

public interface Responder {

	void onResult(Object result);

	void onStatus(Map<String, Object> status);
}
