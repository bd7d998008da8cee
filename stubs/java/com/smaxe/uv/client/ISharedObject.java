// Stand-in for com.smaxe.uv.client.ISharedObject (juv RTMP client): the listener types of a remote
// shared object.
package com.smaxe.uv.client;

import java.util.List;
import java.util.Map;

public interface ISharedObject {

	class Change {
	}

	interface IListener {
		void onNetStatus(ISharedObject so, Map<String, Object> info);

		void onAsyncError(ISharedObject so, String message, Exception e);

		void onSync(ISharedObject so, List<Change> changes);
	}
}
