/*
 * Runs the automatic login screen. It shows the remembered account, waits 3000 ms, and then either
 * replays a stored UserSession or sends an auto login request. If that fails, it falls back to a
 * prepare step, then a one-key availability check, and finally the account login controller. The
 * main-thread timers, the background dots thread and the change-account button all coordinate
 * through the stopped and oneKeyTimedOut flags. createView must run before autoLogin,
 * tryCachedLogin, showLoading or showLoggingIn, because they use the views it looks up. onDestroy
 * raises both flags and cancels any request.
 */
package com.baidu.platformsdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platform.util.ActivityUtils;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.api.LoginApi;
import com.baidu.platformsdk.api.PrepareCallback;
import com.baidu.platformsdk.api.RequestHandle;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.data.LoginStateManager;
import com.baidu.platformsdk.data.SessionManager;
import com.baidu.platformsdk.login.dialog.NoticeCallback;
import com.baidu.platformsdk.login.dialog.NoticeDialog;
import com.baidu.platformsdk.login.model.UserSession;
import com.baidu.platformsdk.res.ResourceUtil;
import com.baidu.platformsdk.stats.StatActions;
import com.baidu.platformsdk.stats.StatEvent;
import com.baidu.platformsdk.stats.StatReporter;
import com.baidu.platformsdk.utils.EventTracker;
import com.baidu.platformsdk.utils.LogUtil;
import com.baidu.platformsdk.utils.StringResources;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.platformsdk.widget.ConfirmDialog;
import com.baidu.platformsdk.widget.OneKeyLoginDialog;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.OneKeyLoginCallback;
import com.baidu.sapi2.result.OneKeyLoginResult;

public class AutoLoginViewController extends ViewController {

    private LinearLayout loginLayout;
    private TextView loginTypeText;
    private TextView accountText;
    private TextView loadingText;
    private View autoLoginBody;
    private TextView loadingPointText;
    private View changeAccountButton;
    private PendingTask pendingTask;
    /**
     * Handle of the auto login request sent by autoLogin's delayed runnable; releaseRequests
     * cancels and clears it on destroy.
     */
    private RequestHandle loginRequest;
    /**
     * Set to the activity in createView; prepareLogin hands it to PrepareCallback and
     * LoginApi.prepare, so it is null until the view exists.
     */
    private Context context;
    
    /**
     * Shared by the delayed login runnables, the change-account button, the dots thread and
     * onDestroy.
     * Whichever sets it first wins, and the others see it and stop.
     */
    boolean stopped = false;
    
    /**
     * When true, prepareLogin skips prepare and the one-key check and logs in through
     * WeakLineLogin, and tryCachedLogin hides the change-account button and starts no dots
     * animation.
     */
    public boolean fastLogin = false;
    
    /**
     * Set by the 2000 ms timer in checkOneKeyAvailable so that answers arriving later are dropped,
     * and at destroy, which switching to account login causes, so that the timer is dropped too.
     */
    boolean oneKeyTimedOut = false;

    public AutoLoginViewController(ViewControllerManager manager) {
        super(manager);
    }

    // Delivers the result no sooner than one second after this callback was created.
    abstract class DelayedCallback {
        /**
         * Captured when the callback object is constructed, not when its request is sent;
         * elapsedRealtime keeps the delay unaffected by wall-clock changes.
         */
        private long startTime = SystemClock.elapsedRealtime();

        public DelayedCallback() {
        }

        protected abstract void onResult(int status, String statusDesc, Object data);

        public void postResult(final int status, final String statusDesc, final Object data) {
            long time = SystemClock.elapsedRealtime();
            // Example: a result posted 400 ms after creation gives delta 600, so onResult runs 600
            // ms later; one posted at 1500 ms gives -500 and runs at once on the calling thread.
            final long delta = 1000 - (time - startTime);
            if (delta > 0) {
                // The no-argument Handler binds to the looper of the thread calling postResult, so
                // the delayed onResult runs on that thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onResult(status, statusDesc, data);
                    }
                }, delta);
            } else {
                onResult(status, statusDesc, data);
            }
        }
    }

    /**
     * Entry for the manual path, also re-entered when an auto login fails. With fastLogin it logs
     * in through WeakLineLogin and reports success 600 ms later on the main thread with the
     * passport-login string. Otherwise it runs LoginApi.prepare and continues to the one-key
     * check.
     */
    final void prepareLogin() {
    	if (fastLogin) {
    		WeakLineLogin.login(getContext());
    		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                	finishWithResult(0, getContext().getString(ResourceUtil.getStringId(getContext(), "bdp_passport_login")), null);
                }
            }, 600);
    		return;
    	}
    	
		PrepareCallback prepareCallback = new PrepareCallback(context) {
			
			@Override
			protected void onSuccess(Context context) {
				checkOneKeyAvailable();
			}
			
			// A prepare failure is not reported to the user; the flow goes on to the one-key check
			// just as on success.
			@Override
			protected void onFailure(Context context, int errorCode, String message) {
				checkOneKeyAvailable();
			}
		};
		LoginApi.prepare(context, prepareCallback);
	}
	
	/**
	 * Asks the account manager whether one-key login can be used and races its answer against a
	 * 2000 ms timer. An enabled answer shows the one-key dialog; a disabled or unavailable answer
	 * switches to account login.
	 */
	private void checkOneKeyAvailable() {
		// Reset on each check so that a timeout left over from a previous check does not make this
		// check's answers return early.
		oneKeyTimedOut = false;
		EventTracker.getInstance(getActivity()).track("one_key_login_availble_check");
		SapiAccountManager.getInstance().getOneKeyLoginIsAvailable(new OneKeyLoginCallback() {
			
			@Override
			public void available(final OneKeyLoginResult result) {
				if (oneKeyTimedOut) {
					return;
				}
				// An answer delivered to available but with enable false takes the unavailable
				// path, which records it and switches to account login.
				if (!result.enable) {
					unAvailable(result);
					return;
				}
				EventTracker.getInstance(getActivity()).trackWithValue("one_key_login_avail_check_suc", result.getResultCode() + "_" + result.getResultMsg());
				// Dialog work is posted to the main looper, since views may only be touched there.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						final OneKeyLoginDialog dialog = new OneKeyLoginDialog(getActivity(), result.sign, AutoLoginViewController.this);
						// Button A of the one-key dialog records the switch, opens the account
						// login controller and closes the dialog.
						dialog.setButtonA(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								StatReporter.getInstance(getActivity()).report(new StatEvent().setAction(StatActions.ONE_KEY_LOGIN_SWITCH));
								switchToAccountLogin();
								dialog.dismiss();
							}
						});
						dialog.setText(result.encryptPhoneNum);
						// The auto-login body is hidden whether or not the dialog ends up being
						// shown.
						autoLoginBody.setVisibility(View.GONE);
						// A dialog cannot be shown over a finished activity, so in that case it is
						// dismissed and only a warning is logged.
						if (ActivityUtils.isFinished(getActivity())) {
							LogUtil.warn("LoginAutoViewController", "showOneKeyLoginDialog Activity is finished!");
							dialog.dismiss();
						} else {
							dialog.show();
						}
					}
				});
			}
			
			@Override
			public void unAvailable(OneKeyLoginResult result) {
				if (oneKeyTimedOut) {
					return;
				}
				EventTracker.getInstance(getActivity()).trackWithValue("one_key_login_avail_check_fail", result.getResultCode() + "_" + result.getResultMsg());
				LogUtil.debug("LoginAutoViewController", result.getResultCode() + "  " + result.getResultMsg());
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						switchToAccountLogin();
					}
				});
			}
		});
		// Unless the view has already switched, after 2000 ms any later answer is ignored and the
		// account login view is opened, under the one-key dialog too, so that it stays reachable
		// when the dialog is cancelled.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (oneKeyTimedOut) {
					return;
				}
				oneKeyTimedOut = true;
				EventTracker.getInstance(getActivity()).trackWithValue("one_key_login_avail_check_fail", "timeout!");
				LogUtil.debug("LoginAutoViewController", "timeout!");
				switchToAccountLogin();
			}
		}, 2000);
    }

    /**
     * Opens the controller LoginViewFactory builds for the stored login uid. With an empty uid
     * nothing happens and the screen stays as it is. The change-account buttons store "0" first,
     * which is not empty, so that path always switches.
     */
    final void switchToAccountLogin() {
    	String uid = LoginStateManager.getInstance().getLoginUid();
        if (!TextUtils.isEmpty(uid)) {
            startController(LoginViewFactory.create(getManager(), uid), null);
        } 
    }

    /**
     * Cancels and clears the pending task and the login request; both are null-checked, so a
     * second call does nothing.
     */
    private void releaseRequests() {
        if (pendingTask != null) {
            pendingTask.cancel();
            pendingTask = null;
        }

        if (loginRequest != null) {
            loginRequest.cancel();
            loginRequest = null;
        }
    }

    @Override
    protected View createView(Activity activity) {
        // Kept for prepareLogin, which runs outside the view callbacks.
        context = activity;
        LayoutInflater inflater = LayoutInflater.from(activity);
        View result = inflater.inflate(ResourceUtil.getLayoutId(activity,
                "bdp_view_controller_account_login_auto"), null);
        
        loginLayout = result.findViewById(ResourceUtil.getId(activity, "lin_account"));
        loginTypeText = result.findViewById(ResourceUtil.getId(activity, "txt_login_type"));
        accountText = result.findViewById(ResourceUtil.getId(activity, "txt_account"));
        loadingText = result.findViewById(ResourceUtil.getId(activity, "txt_now_logining"));
        loadingPointText = result.findViewById(ResourceUtil.getId(getActivity(), "txt_now_logining_point"));
        changeAccountButton = result.findViewById(ResourceUtil.getId(activity, "btn_change_account"));
        autoLoginBody = result.findViewById(ResourceUtil.getId(activity, "auto_login_body"));
        
        return result;
    }

    @Override
    protected void onViewCreated(Activity activity, View result) {
    	
    }
    
    /**
     * Shown when auto login returns 80030, with the user name filled into the forbidden-account
     * text. Button A closes it and goes to account login. Button B opens a contact page through an
     * ACTION_VIEW intent and then also goes to account login.
     */
    public void showForbiddenDialog(Context context, String message) {
    	final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setContent(StringResources.getString(context, "bdp_account_forbidden", message));
        dialog.setButtonA(StringResources.getString(context, "bdp_account_forbidden_cancle"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                switchToAccountLogin();
            }
        });
        dialog.setButtonB(StringResources.getString(context, "bdp_account_forbidden_connect"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent();  
            intent.setAction(Intent.ACTION_VIEW);    
            Uri contactUrl = Uri.parse("https://service.example/contact?_type=wpa&qidian=true");   
            intent.setData(contactUrl);  
            context.startActivity(intent);
                switchToAccountLogin();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows the account and waits 3000 ms. It then sends a guest or credential auto login, unless
     * the user pressed change account or the view was destroyed in the meantime.
     */
    public void autoLogin( final LoginInfo loginInfo) {
        // Routes the outcome. Status 0 reports success stats and finishes for account type 0.
        // Status 95 shows a notice whose close goes to account login, and 80030 shows the
        // forbidden dialog. Any other status restarts prepareLogin and toasts statusDesc, or a
        // default failure text when it is empty.
        DelayedCallback delayedCallback = new DelayedCallback() {
            @Override
            protected void onResult(int status, String statusDesc, Object data) {
                if (status == 0) {
                	StatReporter.getInstance(getActivity()).report(new StatEvent().setAction(StatActions.AUTO_LOGIN_SUCCESS));
                	switch (loginInfo.getAccount().getType()) {
                	case 0:
                		StatReporter.getInstance(getActivity()).report(new StatEvent().setAction(StatActions.AUTO_LOGIN_BAIDU_SUCCESS));
                		break;
                	}
                	if (loginInfo.isGuest()) {
                		EventTracker.getInstance(getActivity()).track("autologin_guest_success");
                	}
                	switch (loginInfo.getAccount().getType()) {
                	case 0:
                		finishWithResult(status, statusDesc, null);
                		break;
                	}
                } else if (status == 95) {
                	NoticeDialog.show(getActivity(), statusDesc, new NoticeCallback() {
                        @Override
                        public void onCallback() {
                            switchToAccountLogin();
                        }
                    });
                } else if (status == 80030) {
                	showForbiddenDialog(getActivity(), loginInfo.getUserName());
                } else {
                    prepareLogin();
                    if (TextUtils.isEmpty(statusDesc)) {
                    	ToastUtil.showById(getContext(), ResourceUtil.getStringId(getContext(), "bdp_account_autologin_fail"));
                    } else {
                    	ToastUtil.show(getContext(), statusDesc);
                    }
                    
                }
            }
        };

        
        // Shows the account row and the change-account button before the countdown starts.
        showLoggingIn();
        
        accountText.setText(loginInfo.getDisplayName());
        // Stays 0 for a non-guest account whose type is not 0, in which case the type label keeps
        // its layout text.
        int loginTypeStringId = 0;
        switch (loginInfo.getAccount().getType()) {
        case 0:
            loginTypeStringId = ResourceUtil.getStringId(getContext(), "bdp_account_autologin_type_baidu");
            StatReporter.getInstance(getActivity()).report(new StatEvent().setAction(StatActions.AUTO_LOGIN_BAIDU_SHOWN));
            break;
        }
        // The guest check runs after the type switch, so a guest account of type 0 ends up with
        // the guest label.
        if (loginInfo.isGuest()) {
            loginTypeStringId = ResourceUtil.getStringId(getContext(), "bdp_account_autologin_type_guest");
            EventTracker.getInstance(getActivity()).track("autologin_guest");
        }
        if (loginTypeStringId != 0) {
            loginTypeText.setText(loginTypeStringId);
        }
        
        // Cleared so that a flag left set by an earlier cycle does not cancel this one; the
        // change-account listener, the timer itself and onDestroy set it again.
        stopped = false;
        
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (stopped) {
                    return;
                }

                // Set before the request is sent, so the dots animation stops once the login is
                // underway.
                stopped = true;
                if (loginInfo.isGuest()) {
                    // Guest accounts log in with the account alone; others also send the stored
                    // credential. Both hand their result to delayedCallback, whose onResult
                    // applies the status rules above.
                    loginRequest = LoginApi.guestAutoLogin(getContext(), null, loginInfo.getAccount(), new ICallback<Object>() {
                        @Override
                        public void onCallback(int status, String message, Object data) {
                            delayedCallback.postResult(status, message, data);
                        }
                    });
                } else {
                    loginRequest = LoginApi.autoLogin(getContext(), loginInfo.getCredential(), loginInfo.getAccount(), new ICallback<Object>() {
                        @Override
                        public void onCallback(int status, String message, Object data) {
                            delayedCallback.postResult(status, message, data);
                        }
                    });
                    
                }
			}
		}, 3000);
        
        // Stores uid "0" before switching, so switchToAccountLogin, which ignores an empty uid,
        // opens account login. Setting stopped then makes the pending 3000 ms runnable return
        // without logging in.
        changeAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	LoginStateManager.getInstance().setLoginUid("0");
            	switchToAccountLogin();
                stopped = true;
            }
        });

        startLoadingAnimation();
    }
    
    /**
     * Cycles the dots label through four frames on a background thread, one frame per 200 ms, for
     * at most 100 frames (about 20 seconds). It ends earlier once stopped is set. Each frame is
     * posted to the main looper because the label may only change there.
     */
    private void startLoadingAnimation() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] frames = { "", ".", "..", "..." };
                    for (int i = 0; i < 100; i++) {
                        if (stopped) {
                            break;
                        }
                        // i % 4 picks the frame: i = 5 gives index 1, a single dot.
                        final String dots = frames[i % 4];
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                loadingPointText.setText(dots);
                            }
                        });
                        Thread.sleep(200);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();

    }

    /**
     * Loading variant of the body: the change-account button is hidden, and the account row is
     * made INVISIBLE, so it still keeps its space in the layout.
     */
    public void showLoading() {
    	autoLoginBody.setVisibility(View.VISIBLE);
        changeAccountButton.setVisibility(View.GONE);
        loginLayout.setVisibility(View.INVISIBLE);
        loadingText.setText(ResourceUtil.getStringId(getContext(), "bdp_account_autologin_now_loading"));
    }

    /**
     * Returns false at once when no UserSession is stored, so the caller can choose another path.
     * Otherwise it shows the saved account and, after 3000 ms unless stopped, reports success. For
     * account type 0 it saves the session through SessionManager and finishes with status 0,
     * without any login request.
     */
    public boolean tryCachedLogin() {
        final UserSession session = UserSession.load(getActivity());
        if (session == null) {
            return false;
        }

        // Posted before stopped is reset below, but the flag is read only when the runnable runs.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (stopped) {
                    return;
                }

                stopped = true;

                StatReporter.getInstance(getActivity()).report(new StatEvent().setAction(StatActions.AUTO_LOGIN_SUCCESS));
                switch (session.getAccount().getType()) {
            	case 0:
            		StatReporter.getInstance(getActivity()).report(new StatEvent().setAction(StatActions.AUTO_LOGIN_BAIDU_SUCCESS));
            		break;
            	}
                if (session.isGuest()) {
                	EventTracker.getInstance(getActivity()).track("autologin_guest_success");
                }
                switch (session.getAccount().getType()) {
            	case 0:
            		SessionManager.getInstance().saveSession(getActivity(), session);
            		finishWithResult(0, "", null);
            		break;
            	}
            	
            }
        }, 3000);

        showLoggingIn();
        accountText.setText(session.getDisplayName());

        int loginTypeStringId = 0;
        // Unlike autoLogin, every non-guest session gets the type-0 label here, whatever its
        // account type.
        if (session.isGuest()) {
            loginTypeStringId = ResourceUtil.getStringId(getContext(), "bdp_account_autologin_type_guest");
            EventTracker.getInstance(getActivity()).track("autologin_guest");
        } else {
            loginTypeStringId = ResourceUtil.getStringId(getContext(), "bdp_account_autologin_type_baidu");
            StatReporter.getInstance(getActivity()).report(new StatEvent().setAction(StatActions.AUTO_LOGIN_BAIDU_SHOWN));
        }
        if (loginTypeStringId != 0) {
            loginTypeText.setText(loginTypeStringId);
        }
        stopped = false;
        // In fast mode there is no change-account button and no dots thread, so only the timer
        // itself or onDestroy sets stopped.
        if (!fastLogin) {
        	changeAccountButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	LoginStateManager.getInstance().setLoginUid("0");
                	switchToAccountLogin();
                    stopped = true;
                }
            });
            startLoadingAnimation();
        } else {
        	changeAccountButton.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Counterpart of showLoading: account row and change-account button visible, with the
     * logging-in text.
     */
    public void showLoggingIn() {
    	autoLoginBody.setVisibility(View.VISIBLE);
        changeAccountButton.setVisibility(View.VISIBLE);
        loginLayout.setVisibility(View.VISIBLE);
        loadingText.setText(ResourceUtil.getStringId(getContext(), "bdp_account_autologin_now_logining"));
    } 

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the waiting login runnables, the dots and the one-key timer.
        stopped = true;
        oneKeyTimedOut = true;
        releaseRequests();
    }

    /**
     * Public entry that starts the prepare, one-key and account-login chain.
     */
    public void startLogin() {
        prepareLogin();
    }
}
