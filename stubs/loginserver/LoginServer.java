// Stand-in for the platform's account server (see README): accounts live in memory on this
// machine. ban, setNotice, stop and start set it up for an example or a test.
package loginserver;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Answers a request with a Bundle: status (0 success, 95 notice, 80030 banned, others refused) and
 * message; a login also gives the account's uid, token, name, display name and guest flag.
 */
public class LoginServer {

    private static final LoginServer INSTANCE = new LoginServer();

    private final Map<String, Bundle> accounts = new HashMap<>();
    private final Set<String> banned = new HashSet<>();
    private String notice;
    private boolean running = true;

    public static LoginServer getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        running = true;
    }

    /** While stopped, every request fails as an unreachable server would. */
    public synchronized void stop() {
        running = false;
    }

    public synchronized void ban(String uid) {
        banned.add(uid);
    }

    /** A maintenance notice that every login answers with; null clears it. */
    public synchronized void setNotice(String text) {
        notice = text;
    }

    /**
     * prepare; guestLogin (a new guest account); guestAutoLogin(uid) of a known guest;
     * autoLogin(uid, token) with the uid's current token; passportLogin(username, bduss, uid),
     * any non-empty bduss, gives the passport uid its platform account.
     */
    public synchronized Bundle handle(String action, String... args) throws IOException {
        if (!running) {
            throw new IOException("connection refused");
        }
        String uid = action.equals("passportLogin") ? args[2] : args.length > 0 ? args[0] : null;
        Bundle account = accounts.get(uid);
        switch (action) {
            case "prepare":
                return answer(0, "");
            case "guestLogin":
                account = new Bundle();
                account.putString("uid", "guest" + accounts.size());
                account.putString("name", account.getString("uid"));
                account.putString("display", "游客" + accounts.size());
                account.putBoolean("guest", true);
                accounts.put(account.getString("uid"), account);
                return login(account);
            case "guestAutoLogin":
                return account == null || !account.getBoolean("guest") ? answer(1001, "账号不存在") : login(account);
            case "autoLogin":
                if (account == null) {
                    return answer(1001, "账号不存在");
                }
                return args[1] != null && args[1].equals(account.getString("token")) ? login(account) : answer(1002, "登录已过期，请重新登录");
            case "passportLogin":
                if (TextUtils.isEmpty(args[1])) {
                    return answer(1003, "登录失败");
                }
                if (account == null) {
                    account = new Bundle();
                    account.putString("uid", uid);
                    account.putString("name", args[0]);
                    account.putString("display", args[0]);
                    accounts.put(uid, account);
                }
                return login(account);
            default:
                return answer(404, "unknown request " + action);
        }
    }

    /** Answers the notice or the ban first; otherwise the account with a new token. */
    private Bundle login(Bundle account) {
        if (notice != null) {
            return answer(95, notice);
        }
        if (banned.contains(account.getString("uid"))) {
            return answer(80030, "账号已封禁");
        }
        account.putString("token", UUID.randomUUID().toString());
        Bundle bundle = answer(0, "");
        bundle.putAll(account);
        return bundle;
    }

    private static Bundle answer(int status, String message) {
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        bundle.putString("message", message);
        return bundle;
    }
}
