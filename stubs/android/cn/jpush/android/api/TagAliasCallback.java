/*
 * Stand-in for the push service SDK (a hosted service that cannot be had here): only the members
 * this app calls. A run plays the push service by sending ACTION_MESSAGE_RECEIVED with EXTRA_MESSAGE.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
