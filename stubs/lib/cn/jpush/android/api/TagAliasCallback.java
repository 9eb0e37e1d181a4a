// Stand-in for the JPush SDK (cn.jpush.android.api) TagAliasCallback: the answer to an alias and tags request.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
