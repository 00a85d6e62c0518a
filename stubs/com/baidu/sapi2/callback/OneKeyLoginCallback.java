// Stand-in for the passport sign-in library (see README): written from its callers.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.OneKeyLoginResult;

public interface OneKeyLoginCallback {
    void available(OneKeyLoginResult result);

    void unAvailable(OneKeyLoginResult result);
}
