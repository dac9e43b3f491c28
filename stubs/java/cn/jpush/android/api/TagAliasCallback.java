/*
 * Stand-in for JPush's TagAliasCallback (the push SDK is not served by any registry we reach):
 * the answer to JPushInterface.setAliasAndTags.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
