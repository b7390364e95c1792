/*
 * Coordinates every sign-in flow of the app: Facebook, Google, OAuth providers, reader accounts
 * and Pak licences. Each public operation records a LoginRequest in a pending list and then calls
 * an SDK object reached through App. The SDK answers through callbacks implemented here: the Pak
 * listener, the gadget-service listener, the reader ConnectionListenerAdapter, the OpenIdService
 * listener and the Facebook callback. Each callback clears the matching pending requests and
 * forwards the result to registered Listener objects on the main thread. Social sign-ins end by
 * turning the provider identity into a reader login through addReaderLogin. Account-level changes
 * go separately to AccountStateListeners.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.cyvotra.mylbw.api.impl.dto.GadgetNameAndMac;
import com.cyvotra.mylbw.api.impl.dto.Localization;
import com.cyvotra.mylbw.api.impl.dto.ReaderLoginDTO;
import com.cyvotra.mylbw.api.impl.dto.ReaderLoginProvider;
import com.cyvotra.mylbw.api.impl.dto.SocialNet;
import com.cyvotra.mylbw.model.Pak;

import de.welralia.lookup.App;
import de.welralia.lookup.Preferences;
import de.welralia.lookup.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves at once as the Pak listener, the gadget-service listener and the Facebook login callback.
 * The constructor registers it with each of these, so callbacks can arrive as soon as construction
 * finishes.
 */
public class SocialLoginController implements PakServiceContract.PakListener, GadgetService.Listener, com.facebook.FacebookCallback<com.facebook.login.LoginResult> {
    static final String logTag = SocialLoginController.class.getSimpleName();
    private static final String interfaceTag = PakServiceContract.PakListener.class.getSimpleName();
    /**
     * Created and configured in initLookup during construction, and used only by startOAuthLogin.
     */
    private OAuthHelper oAuthHelper;
    /**
     * Outstanding operations, in insertion order. Public methods append without checking for
     * duplicates, and callbacks remove the entries whose type, destination and login, mac or
     * social net match. The find methods return the first match, so the oldest duplicate wins.
     */
    private List<LoginRequest> pendingRequests;
    /**
     * Built in initGoogleSignIn. It supplies the sign-in intent for loginGoogle and is signed out
     * again once an account has been read.
     */
    private com.google.android.gms.auth.api.signin.GoogleSignInClient googleSignInClient;
    /**
     * Receives every activity result passed to onActivityResult, which is how the Facebook
     * LoginManager reaches onSuccess, onCancel or onError on this object.
     */
    private com.facebook.CallbackManager callbackManager;
    /**
     * Active only between resetFacebookProfile and the first profile change seen during a pending
     * Facebook social login. initFacebook, logOutFacebook and the tracker itself stop it.
     */
    private com.facebook.ProfileTracker profileTracker;
    /**
     * Plain list, read inside runnables posted to the main thread and changed through addListener
     * and removeListener.
     */
    private List<Listener> listeners;
    /**
     * Copy-on-write, so the loops in notifyAccountChanged and notifyAvailabilityChanged walk a
     * snapshot, and a listener may remove itself during its callback without a
     * ConcurrentModificationException.
     */
    private final List<AccountStateListener> accountListeners = new CopyOnWriteArrayList<>();

    /**
     * Both lists are created before the service registrations at the end, so a callback arriving
     * after registration finds pendingRequests and listeners ready. The application is used only
     * to build the Google client. apiKey and oauthUrl configure the OAuth helper. appListener and
     * readerListener are field initializers, which Java runs before this body, so they are
     * non-null when passed on.
     */
    public SocialLoginController(@NotNull final Application application, @NotNull String apiKey, @NotNull String oauthUrl,
                                 @NotNull final PakServiceContract pakService,
                                 @NotNull final GadgetService gadgetService,
                                 @NotNull final ReaderService readerService) {
        App.getSdkReporter().refreshPaks();
        pendingRequests = new ArrayList<>();
        listeners = new ArrayList<>();

        initFacebook();
        initGoogleSignIn(application);
        initLookup(apiKey, oauthUrl);

        pakService.addListener(this);
        gadgetService.setListener(this);
        readerService.addListener(readerListener);
    }

    /**
     * Maps four known provider ids to entries 0 to 3 of the social_networks string array, and
     * returns any other id unchanged. For example, "twitter" yields the entry at index 2, an
     * unrecognised id "x" yields "x", and null yields null before resources are read. The array
     * needs at least four entries for the mapped ids.
     */
    public static String getProviderName(String providerId, Context context) {
        if (providerId == null) return null;
        String[] socialNetworks = context.getResources().getStringArray(R.array.social_networks);
        switch (providerId) {
            case "facebook":
                return socialNetworks[0];
            case "google_plus":
                return socialNetworks[1];
            case "twitter":
                return socialNetworks[2];
            case "azure_active_directory_2":
                return socialNetworks[3];
            default:
                break;
        }
        return providerId;
    }

    /**
     * Compares only the language code of the locale, so region and variant are ignored. It returns
     * the first enum constant whose language field equals it, or null when none does, which
     * getLocalization turns into EN.
     */
    private Localization findLocalization(Locale locale) {
        for (Localization l : Localization.values()) {
            if (locale.getLanguage().equals(l.language)) {
                return l;
            }
        }
        return null;
    }

    /**
     * Returns the first pending request with exactly this type, destination and social net. A null
     * destination matches only requests whose dest is null.
     */
    @Nullable
    private LoginRequest findRequest(@NotNull LoginRequest.RequestType type, LoginRequest.Destination dest,
                                     @NotNull SocialNet netType) {
        for (LoginRequest req : pendingRequests) {
            if (req.type == type && req.dest == dest && req.socialNet == netType) {
                return req;
            }
        }

        return null;
    }

    /**
     * Uses the default sign-in options only. handleGoogleSignInResult reads the account id and
     * display name from the result.
     */
    private void initGoogleSignIn(Application application) {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build();
        googleSignInClient = com.google.android.gms.auth.api.signin.GoogleSignIn.getClient(application, gso);
    }

    /**
     * Marks the provider's social login as started, which adds a SOCIAL_LOGIN request and tells
     * listeners, and then prepares the OAuth popup. Failure or cancellation ends the social login
     * straight away. For other providers the /me response is parsed and a reader login is started
     * with the parsed login. Every /me outcome ends the social login.
     */
    private void startOAuthLogin(Context context, final OAuthProvider startLogin) {
        // The provider id serves both as the key passed to prepare and as the prefix of the status
        // messages.
        final String startMessage = startLogin.getId();
        notifySocialLogin(startLogin.getSocialNet(), true);
        oAuthHelper.prepare(context, startMessage, result -> {
            if (result.isFailed()) {
                final String message = startMessage + "; Failed to init OAuth-popup:" + result.errorMessage;
                notifySocialLogin(startLogin.getSocialNet(), false);
            } else if (result.isCancelled()) {
                notifySocialLogin(startLogin.getSocialNet(), false);
            } else if (startLogin.getLoginProvider().isPartnerProvider()) {
                App.getSdkAlerts().loginWithPartner(result.authCode, result.state, App.getApiKey());
            } else {
                result.requestMe(new MeRequestCallback() {
                    @Override
                    public void onMeSuccess(JSONObject json) {
                        OAuthProvider.User startLoginData = startLogin.parseUser(json);
                        String tag = logTag;
                        String message;
                        // parseUser returns null for a response it cannot read. In that case no
                        // reader login starts, but the social login is still ended below.
                        if (startLoginData != null) {
                            message = startMessage + "; OAuth /me request success.";
                            Preferences.setSocialNetworkUserName(startLoginData.userName);
                            addReaderLogin(startLoginData.login, startLogin.getLoginProvider());
                        } else {
                            message = startMessage + "; OAuth /me request: unsupported response json.";
                        }

                        // Runs after addReaderLogin, so on success the LOGIN request is already
                        // pending when the SOCIAL_LOGIN request is removed.
                        notifySocialLogin(startLogin.getSocialNet(), false);
                    }

                    @Override
                    public void onMeError(String errorMessage) {
                        String tag = logTag;
                        final String message = startMessage + "; OAuth /me request error: " + errorMessage;

                        notifySocialLogin(startLogin.getSocialNet(), false);
                    }
                });
            }
        });
    }

    /**
     * getResult throws ApiException when sign-in failed; the exception is caught and logged with
     * its status code. On success the display name is stored, and the Google account id, not an
     * email, becomes the reader login. The client is then signed out, so only the reader login
     * carries on. The social login is ended on both paths.
     */
    private void handleGoogleSignInResult(com.google.android.gms.tasks.Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(com.google.android.gms.common.api.ApiException.class);
            if (account != null) {
                Preferences.setSocialNetworkUserName(account.getDisplayName());
                addReaderLogin(account.getId(), ReaderLoginProvider.GOOGLE);
                googleSignInClient.signOut();
            }
        } catch (com.google.android.gms.common.api.ApiException e) {
            Log.w(logTag, "Google signInResult:failed code=" + e.getStatusCode());
        }
        notifySocialLogin(SocialNet.GOOGLEPLUS, false);
    }

    /**
     * Always posts, even when called on the main thread, so the runnable runs after the current
     * call returns. Runnables posted this way run in posting order on the main looper.
     */
    private void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Records a LOGIN/READER request whose login is the given value and whose socialNet comes from
     * the provider, then asks the SDK storage to log in with the current localization. Callers
     * pass provider account ids here, such as a Google account id or a Facebook profile id.
     * onLoggedIn or onReaderLogin later clear every LOGIN/READER request.
     */
    private void addReaderLogin(String email, @NotNull ReaderLoginProvider provider) {
        LoginRequest req = new LoginRequest(LoginRequest.RequestType.LOGIN, LoginRequest.Destination.READER);
        req.login = email;
        req.socialNet = provider.getType();
        addRequest(req);
        App.getSdkStorage().loginWithProvider(email, provider, getLocalization());
    }

    /**
     * Removes at most one request, the first match, because of the break. A null login skips the
     * login check. The mac must match exactly, and a null mac matches only requests without a mac.
     * Example: (DISASSOCIATION, READER, null, "m1") removes the first such request whose mac is
     * "m1", whatever its login.
     */
    private void removeRequest(@NotNull LoginRequest.RequestType type, @Nullable LoginRequest.Destination dest,
                               @Nullable String login, @Nullable String mac) {
        List<LoginRequest> forRemoving = new ArrayList<>();
        for (LoginRequest req : pendingRequests) {
            boolean isFound = req.type == type && req.dest == dest;
            if (login != null) {
                isFound &= login.equals(req.login);
            }
            if (mac != null) {
                isFound &= mac.equals(req.mac);
            } else {
                isFound &= req.mac == null;
            }
            if (isFound) {
                forRemoving.add(req);
                break;
            }
        }

        pendingRequests.removeAll(forRemoving);
    }

    /**
     * No duplicate check is made, so two identical operations leave two entries. The bulk remove
     * methods clear both at once.
     */
    private void addRequest(@NotNull LoginRequest req) {
        pendingRequests.add(req);
    }

    /**
     * The pending list is updated on the calling thread immediately, while listeners hear about
     * the change later on the main thread. Starting adds one SOCIAL_LOGIN/READER request for the
     * net, and ending removes every such request for that net. The Facebook profile tracker
     * depends on that request being present.
     */
    private void notifySocialLogin(@NotNull final SocialNet socialNet, boolean isStarting) {
        if (isStarting) {
            LoginRequest req = new LoginRequest(LoginRequest.RequestType.SOCIAL_LOGIN, LoginRequest.Destination.READER);
            req.socialNet = socialNet;
            addRequest(req);
        } else {
            removeRequestsBySocialNet(LoginRequest.RequestType.SOCIAL_LOGIN, LoginRequest.Destination.READER, socialNet);
        }

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onSocialLogin(socialNet, isStarting);
                }
            }
        });
    }

    /**
     * Removes every request with this type and destination, whatever its login, mac or social net.
     * A null type or destination matches only requests where that field is null.
     */
    private void removeRequests(@Nullable LoginRequest.RequestType type, @Nullable LoginRequest.Destination dest) {
        List<LoginRequest> forRemoving = new ArrayList<>();
        for (LoginRequest req : pendingRequests) {
            boolean isFound = false;
            if (req.type == type && req.dest == dest) {
                isFound = true;
            }
            if (isFound) {
                forRemoving.add(req);
            }
        }

        pendingRequests.removeAll(forRemoving);
    }

    /**
     * With a social net, removes the requests of that net. With null, it instead removes the
     * requests that have no login. Requests start with socialNet NONE, not null.
     */
    private void removeRequestsBySocialNet(@Nullable LoginRequest.RequestType type,
                                           @Nullable LoginRequest.Destination dest,
                                           @Nullable SocialNet socialNet) {
        List<LoginRequest> forRemoving = new ArrayList<>();
        for (LoginRequest req : pendingRequests) {
            boolean isFound = req.type == type && req.dest == dest;
            if (socialNet != null) {
                isFound &= socialNet == req.socialNet;
            } else {
                isFound &= req.login == null;
            }

            if (isFound) {
                forRemoving.add(req);
            }
        }
        pendingRequests.removeAll(forRemoving);
    }

    /**
     * With a login, removes the requests whose login equals it. With null, removes only the
     * requests without a login. The Pak callbacks pass the Pak's login here, so a null Pak login
     * clears only requests recorded with no login.
     */
    private void removeRequestsByLogin(@Nullable LoginRequest.RequestType type,
                                       @Nullable LoginRequest.Destination dest,
                                       @Nullable String login) {
        List<LoginRequest> forRemoving = new ArrayList<>();
        for (LoginRequest req : pendingRequests) {
            boolean isFound = req.type == type && req.dest == dest;
            if (login != null) {
                isFound &= login.equals(req.login);
            } else {
                isFound &= req.login == null;
            }

            if (isFound) {
                forRemoving.add(req);
            }
        }
        pendingRequests.removeAll(forRemoving);
    }

    private com.facebook.CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * Registers this object as the Facebook login callback and builds the profile tracker that
     * finishes a Facebook sign-in.
     */
    private void initFacebook() {
        callbackManager = com.facebook.CallbackManager.Factory.create();
        com.facebook.login.LoginManager.getInstance().registerCallback(getCallbackManager(), this);

        // Completes a pending Facebook social login once the current profile is known.
        profileTracker = new com.facebook.ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(com.facebook.Profile oldProfile, com.facebook.Profile currentProfile) {
                // Requires a pending Facebook SOCIAL_LOGIN request, so profile changes outside a
                // sign-in started by loginFacebook are ignored.
                LoginRequest req = findRequest(LoginRequest.RequestType.SOCIAL_LOGIN, LoginRequest.Destination.READER,
                        SocialNet.FACEBOOK);

                if (currentProfile != null && req != null) {
                    // Stops tracking first, so a later profile change cannot start a second reader
                    // login for the same sign-in.
                    profileTracker.stopTracking();

                    Preferences.setSocialNetworkUserName(currentProfile.getName());
                    addReaderLogin(String.valueOf(currentProfile.getId()), ReaderLoginProvider.FACEBOOK);

                    notifySocialLogin(SocialNet.FACEBOOK, false);
                }
            }
        };
        // A ProfileTracker begins tracking as soon as it is constructed. Stopping it here keeps
        // profile changes ignored until resetFacebookProfile starts it after a successful login.
        profileTracker.stopTracking();

    }

    /**
     * Called before each Facebook sign-in, so an earlier session cannot satisfy the new login, and
     * the tracker cannot react to the logout.
     */
    private void logOutFacebook() {
        profileTracker.stopTracking();
        com.facebook.login.LoginManager.getInstance().logOut();
    }

    /**
     * The order matters. With tracking stopped, clearing the profile causes no callback. Tracking
     * then starts, and the fetched profile differs from null, so onCurrentProfileChanged fires
     * even when the same user signs in again.
     */
    private void resetFacebookProfile() {
        profileTracker.stopTracking();
        com.facebook.Profile.setCurrentProfile(null);
        profileTracker.startTracking();
        com.facebook.Profile.fetchProfileForCurrentAccessToken();
    }

    /**
     * Makes appListener the receiver of OpenId token events and gives the OAuth helper the API key
     * and server URL used by startOAuthLogin.
     */
    private void initLookup(@NotNull String apiKey, @NotNull String serverUrl) {
        App.getSdkAlerts().setListener(appListener);

        oAuthHelper = new OAuthHelper();
        oAuthHelper.setApiKey(apiKey);
        oAuthHelper.setServerUrl(serverUrl);
    }

    /**
     * Matches on type and mac only; destination is ignored. macAddr must be non-null, because
     * equals is called on it.
     */
    @Nullable
    public LoginRequest findRequestByMac(@NotNull LoginRequest.RequestType type, String macAddr) {
        for (LoginRequest req : pendingRequests) {
            if (req.type == type && macAddr.equals(req.mac)) {
                return req;
            }
        }

        return null;
    }

    /**
     * Returns the first request with this type and destination, ignoring login, mac and social
     * net.
     */
    @Nullable
    public LoginRequest findRequestByType(@NotNull LoginRequest.RequestType type, @Nullable LoginRequest.Destination dest) {
        for (LoginRequest req : pendingRequests) {
            if (req.type == type && req.dest == dest) {
                return req;
            }
        }

        return null;
    }

    /**
     * A null or empty login returns null without scanning the list.
     */
    @Nullable
    public LoginRequest findRequestByLogin(@NotNull LoginRequest.RequestType type, LoginRequest.Destination dest,
                                           @Nullable String login) {
        if (!TextUtils.isEmpty(login)) {
            for (LoginRequest req : pendingRequests) {
                if (req.type == type && req.dest == dest && login.equals(req.login)) {
                    return req;
                }
            }
        }

        return null;
    }

    /**
     * Receives OpenId token events from the SDK alerts object. Token errors end the OPEN_ID social
     * login. A received token stores a user name, ends the social login and starts a reader login
     * with the provider type from the event. Requested and request-error events are ignored.
     */
    private OpenIdService.Listener appListener = new OpenIdService.Listener() {
        @Override
        public void onAuthorizationRequired() {
            App.getSdkAlerts().openAuthorization();
        }

        @Override
        public void onTokenError(ApiException e) {
            notifySocialLogin(SocialNet.OPEN_ID, false);
        }

        @Override
        public void onTokenRequested(String login) {
        }

        @Override
        public void onTokenReceived(String login, String providerType, String tokenPayload) {
            // Prefers the token payload as the stored user name. Example: login "a" with payload
            // null stores "a"; with payload "b" it stores "b". The reader login below always uses
            // login.
            String lbwLogin = tokenPayload == null ? login : tokenPayload;
            Preferences.setSocialNetworkUserName(lbwLogin);

            // Unlike the Google path, this removes the SOCIAL_LOGIN request before the LOGIN
            // request is added. Listeners still hear the end only later, on the main thread.
            notifySocialLogin(SocialNet.OPEN_ID, false);

            addReaderLogin(login, new ReaderLoginProvider(providerType));
        }

        @Override
        public void onTokenRequestError(String lbwLogin, ApiException e) {
        }
    };

    /**
     * Reader-account events from the SDK. Most handlers post a runnable that first clears the
     * pending READER requests of the matching type and then forwards the event to every Listener.
     * onReaderLoadingStarted, onRefresh, onSocialLoginError, onReaderLoginError, onLogoutError,
     * onLoadingChanged and onBusyChanged only forward.
     */
    private ConnectionListenerAdapter readerListener = new ConnectionListenerAdapter() {

        @Override
        public void onReaderRegistrationError(ApiException cause) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    removeRequests(LoginRequest.RequestType.REGISTRATION, LoginRequest.Destination.READER);

                    for (Listener listener : listeners) {
                        listener.onReaderRegistrationError(cause);
                    }
                }
            });
        }

        @Override
        public void onRegistration() {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    removeRequests(LoginRequest.RequestType.REGISTRATION, LoginRequest.Destination.READER);

                    for (Listener listener : listeners) {
                        listener.onRegistration();
                    }
                }
            });
        }

        @Override
        public void onReaderLoadingStarted() {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {

                    for (Listener listener : listeners) {
                        listener.onReaderLoadingStarted();
                    }
                }
            });
        }

        @Override
        public void onLoadingError(ApiException cause) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    removeRequests(LoginRequest.RequestType.LOADING_GADGETS, LoginRequest.Destination.READER);

                    for (Listener listener : listeners) {
                        listener.onLoadingError(cause);
                    }
                }
            });
        }

        @Override
        public void onLoggedIn() {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Clears every LOGIN/READER request, including those from loginReader and
                    // addReaderLogin alike.
                    removeRequests(LoginRequest.RequestType.LOGIN, LoginRequest.Destination.READER);

                    for (Listener listener : listeners) {
                        listener.onLoginSucceeded();
                    }
                }
            });
            // Posted after the runnable above, so Listener.onLoginSucceeded runs before
            // AccountStateListener.onAccountChanged on the main thread.
            notifyAccountChanged();
        }

        @Override
        public void onRabrsAuth(final String mac) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // authenticateRabrs records its request without a mac, so clearing by type and
                    // destination is the only way to match it.
                    removeRequests(LoginRequest.RequestType.RABRS_AUTH, LoginRequest.Destination.READER);

                    for (Listener listener : listeners) {
                        listener.onRabrsAuth(mac);
                    }
                }
            });
        }

        @Override
        public void onRefresh() {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    for (Listener listener : listeners) {
                        listener.onRefresh();
                    }
                }
            });
        }

        @Override
        public void onRabrsError(final ApiException cause) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    removeRequests(LoginRequest.RequestType.RABRS_AUTH, LoginRequest.Destination.READER);

                    for (Listener listener : listeners) {
                        listener.onRabrsError(cause);
                    }
                }
            });
        }

        @Override
        public void onReaderLogoutError(ApiException cause) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    removeRequests(LoginRequest.RequestType.LOGOUT, LoginRequest.Destination.READER);
                    for (Listener listener : listeners) {
                        listener.onReaderLogoutError(cause);
                    }
                }
            });
        }

        @Override
        public void onPasswordSaved(final String mac) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    removeRequests(LoginRequest.RequestType.PASSWORD_SAVING, LoginRequest.Destination.READER);
                    for (Listener listener : listeners) {
                        listener.onPasswordSaved(mac);
                    }
                }
            });
        }

        @Override
        public void onPasswordSavingError(ApiException cause) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    removeRequests(LoginRequest.RequestType.PASSWORD_SAVING, LoginRequest.Destination.READER);
                    for (Listener listener : listeners) {
                        listener.onPasswordSavingError(cause);
                    }
                }
            });
        }

        @Override
        public void onPakLogout(final String mac) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Clears the first DISASSOCIATION/READER request carrying this mac, the kind
                    // disassociateReaderGadget records, whatever its login.
                    removeRequest(LoginRequest.RequestType.DISASSOCIATION, LoginRequest.Destination.READER, null, mac);
                    for (Listener listener : listeners) {
                        listener.onPakLogout(mac);
                    }
                }
            });
        }

        @Override
        public void onGadgetsLoadError(final String mac, ApiException cause) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Clears a disassociation request by mac, not a LOADING_GADGETS request, and
                    // then forwards the error with the mac.
                    removeRequest(LoginRequest.RequestType.DISASSOCIATION, LoginRequest.Destination.READER, null, mac);
                    for (Listener listener : listeners) {
                        listener.onGadgetsLoadError(mac, cause);
                    }
                }
            });
        }

        @Override
        public void onBusyChanged(boolean isLoading) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    for (Listener listener : listeners) {
                        listener.onBusyChanged(isLoading);
                    }
                }
            });
        }

        @Override
        public void onGadgetListLoaded(List<GadgetNameAndMac> readers) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Clears every LOADING_GADGETS/READER request recorded by loadReaderGadgets,
                    // whatever their login.
                    removeRequests(LoginRequest.RequestType.LOADING_GADGETS, LoginRequest.Destination.READER);

                    for (Listener listener : listeners) {
                        listener.onGadgetListLoaded(readers);
                    }
                }
            });
        }

        @Override
        public void onReaderLogin(ApiException cause, ReaderLoginDTO loginData) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Clears every LOGIN/READER request whether cause is set or not. Listeners
                    // tell success from failure by cause and loginData.
                    removeRequests(LoginRequest.RequestType.LOGIN, LoginRequest.Destination.READER);

                    for (Listener listener : listeners) {
                        listener.onReaderLogin(cause, loginData);
                    }
                }
            });
        }

        @Override
        public void onSocialLoginError(ApiException cause) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    for (Listener listener : listeners) {
                        listener.onSocialLoginError(cause);
                    }
                }
            });
        }

        @Override
        public void onReaderLoginError(ApiException cause) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    for (Listener listener : listeners) {
                        listener.onReaderLoginError(cause);
                    }
                }
            });
        }

        @Override
        public void onLogoutError(ApiException cause) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    for (Listener listener : listeners) {
                        listener.onLogoutError(cause);
                    }
                }
            });
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {

                    for (Listener listener : listeners) {
                        listener.onLoadingChanged(isLoading);
                    }
                }
            });
        }

        // The bind-asked flag is set on the callback thread before anything is posted, and only
        // when sync is enabled and no reader user name remains. The two preferences at the end are
        // also cleared on this thread, so by the time listeners run on the main thread those
        // values are already null.
        @Override
        public void onLoggedOut() {
            if (Preferences.isSyncEnabled() && !isReaderLoggedIn()) {
                Preferences.setPakReaderBindAsked(true);
            }
            runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    removeRequests(LoginRequest.RequestType.LOGOUT, LoginRequest.Destination.READER);

                    for (Listener listener : listeners) {
                        listener.onLogout();
                    }
                }
            });
            notifyAccountChanged();

            Preferences.setAnnotationsGroupShareName(null);
            Preferences.setAnnotationsExportEmail(null);
        }
    };

    /**
     * A cancelled Facebook login ends the social login that loginFacebook started.
     */
    @Override
    public void onCancel() {
        notifySocialLogin(SocialNet.FACEBOOK, false);
    }

    /**
     * A failed Facebook login ends the social login as well.
     */
    @Override
    public void onError(com.facebook.FacebookException error) {
        notifySocialLogin(SocialNet.FACEBOOK, false);
    }

    /**
     * Success does not end the social login here. The profile tracker finishes it once the profile
     * for the new token has been fetched.
     */
    @Override
    public void onSuccess(com.facebook.login.LoginResult loginResult) {
        resetFacebookProfile();
    }

    /**
     * Refreshes the reporter's Pak list before telling anyone. The runnable clears the LOGIN/PAK
     * requests with this Pak's login. Listeners then get the Pak and reconnect, which is unboxed
     * to boolean, so reconnect must be non-null. Availability listeners are notified after that
     * runnable is queued.
     */
    @Override
    public void onPakActivated(final Pak pak, final Boolean reconnect) {
        final String message = "pakActivated: login = " + pak.getLogin() + ", reconnect = " + reconnect;
        App.getSdkReporter().refreshPaks();
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                removeRequestsByLogin(LoginRequest.RequestType.LOGIN, LoginRequest.Destination.PAK, pak.getLogin());
                for (Listener listener : listeners) {
                    listener.onPakActivatedListener(pak, reconnect);
                }
            }
        });
        notifyAvailabilityChanged();
    }

    @Override
    public void onPakActivationFail(final Pak pak, final String message) {
        // Clears the LOGIN/PAK requests for this Pak's login and then passes the failure message
        // on.
        final String m = "pakActivationFail: login = " + pak.getLogin() + ", message = " + message;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                removeRequestsByLogin(LoginRequest.RequestType.LOGIN, LoginRequest.Destination.PAK, pak.getLogin());
                for (Listener listener : listeners) {
                    listener.onPakActivationFailed(pak, message);
                }
            }
        });
    }

    /**
     * After the refresh, an empty Pak list clears the catalog on the callback thread, before any
     * listener hears of the deactivation. The LOGOUT/PAK requests for the login are cleared,
     * covering both logoutPak and restoreSessions entries.
     */
    @Override
    public void onPakDeactivation(final Pak pak, final Boolean reconnect) {
        final String message = "pakDeactivation: login = " + pak.getLogin() + ", reconnect = " + reconnect;
        App.getSdkReporter().refreshPaks();
        if (App.getSdkReporter().getPaks().isEmpty()) {
            App.getCatalog().clear();
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                removeRequestsByLogin(LoginRequest.RequestType.LOGOUT, LoginRequest.Destination.PAK, pak.getLogin());
                for (Listener listener : listeners) {
                    listener.onPakDeactivated(pak, reconnect);
                }
            }
        });
        notifyAvailabilityChanged();
    }

    @Override
    public void onPakDeactivationFail(final String login, final String message) {
        String m = "pakDeactivationFail: login = " + login + ", message = " + message;

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                removeRequestsByLogin(LoginRequest.RequestType.LOGOUT, LoginRequest.Destination.PAK, login);
                for (Listener listener : listeners) {
                    listener.onPakDeactivationError(login, message);
                }
            }
        });
    }

    /**
     * Clears only the first DISASSOCIATION/PAK request matching both login and mac, as recorded by
     * disassociatePakGadget.
     */
    @Override
    public void onGadgetDisassociationFailed(final String login, final String mac,
                                             final ApiException cause) {
        String m = "gadgetDisassociationFailed: login = " + login + ", mac = " + mac +
                ", error = " + cause.getMessage();
        cause.printStackTrace();
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                removeRequest(LoginRequest.RequestType.DISASSOCIATION, LoginRequest.Destination.PAK, login, mac);
                for (Listener listener : listeners) {
                    listener.onGadgetDisassociationError(login, mac, cause);
                }
            }
        });
    }

    /**
     * Clears every LOADING_GADGETS/PAK request, not only the one for this login, then hands the
     * gadget list to listeners.
     */
    @Override
    public void onAssociatedGadgetsLoaded(final String login, final List<GadgetNameAndMac> gadgets) {
        StringBuilder sb = new StringBuilder("associatedGadgetsLoaded: login = " + login + ", gadgets = [");
        boolean isFirst = true;
        for (GadgetNameAndMac r : gadgets) {
            if (!isFirst) sb.append(", ");
            isFirst = false;
            sb.append(r.getUsername());
        }
        sb.append("]").toString();

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                removeRequests(LoginRequest.RequestType.LOADING_GADGETS, LoginRequest.Destination.PAK);

                for (Listener listener : listeners) {
                    listener.onGadgetsLoaded(login, gadgets);
                }
            }
        });
    }

    /**
     * Also clears every LOADING_GADGETS/PAK request, and reports the error through onReadersError.
     */
    @Override
    public void onAssociatedGadgetsError(final String login, final ApiException cause) {
        String m = "associatedGadgetsError: login = " + login + ", error = "
                + cause.getMessage();
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                removeRequests(LoginRequest.RequestType.LOADING_GADGETS, LoginRequest.Destination.PAK);

                for (Listener listener : listeners) {
                    listener.onReadersError(login, cause);
                }
            }
        });
    }

    @Override
    public void onGadgetDisassociated(final String login, final String mac) {
        String m = "gadgetDisassociated: login = " + login + ", mac = " + mac;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                removeRequest(LoginRequest.RequestType.DISASSOCIATION, LoginRequest.Destination.PAK, login, mac);
                for (Listener listener : listeners) {
                    listener.onGadgetDisassociated(login, mac);
                }
            }
        });
    }

    /**
     * Clears the READERS/PAK requests recorded by loadPakReaders for this login.
     */
    @Override
    public void onPakReadersFail(final String login, final String message) {
        String m = "pakReadersFail: pak = " + login + ", message = " + message;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                removeRequestsByLogin(LoginRequest.RequestType.READERS, LoginRequest.Destination.PAK, login);
                for (Listener listener : listeners) {
                    listener.onReadersLoadError(login, message);
                }
            }
        });
    }

    /**
     * A null or empty list returns early, so listeners are never told about an empty Pak list.
     */
    @Override
    public void onPaksLoaded(final List<Pak> paks) {
        if (paks == null || paks.isEmpty()) {
            return;
        }

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onPaksLoaded(paks);
                }
            }
        });
    }

    /**
     * A null or empty list returns early, with no notification.
     */
    @Override
    public void onNewPakErrors(final List<Pak> paks) {
        if (paks == null || paks.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder("newPakErrors: paks = [");
        boolean isFirst = true;
        for (Pak p : paks) {
            if (!isFirst) sb.append(", ");
            isFirst = false;
            sb.append("(login = ").append(p.getLogin()).append(", error = ").append(p.getError()).append(")");
        }
        sb.append("]").toString();
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onNewPakErrors(paks);
                }
            }
        });
    }

    /**
     * Clears the READERS/PAK requests for this login and forwards the reader array unchanged.
     */
    @Override
    public void onPakReaders(String login, final String[] readers) {
        final String message = "pakReaders: pak = " + login + ", readers = " + Arrays.toString(readers);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                removeRequestsByLogin(LoginRequest.RequestType.READERS, LoginRequest.Destination.PAK, login);

                for (Listener listener : listeners) {
                    listener.onReadersLoaded(login, readers);
                }
            }
        });
    }

    /**
     * A provider of type NONE means a password login, so the SDK user name is returned. Any social
     * provider returns the name stored during the social sign-in instead.
     */
    public String getCurrentLogin() {
        if (App.getSdkStorage().getLoginProvider().getType() == SocialNet.NONE) {
            return App.getSdkStorage().getUserName();
        } else {
            return Preferences.getSocialNetworkUserName();
        }
    }

    /**
     * The id is resolved by OAuthProvider.forId, and the whole flow runs through startOAuthLogin.
     */
    public void startLoginWithProvider(Context context, String identityProviderId) {
        startOAuthLogin(context, OAuthProvider.forId(identityProviderId));
    }

    public void startDefaultLogin(Context context) {

        startOAuthLogin(context, OAuthProvider.DEFAULT);

    }

    /**
     * Only records LOGOUT requests: one for the logged-in reader and one per Pak returned by
     * refreshPaks. No logout call is made here. The entries are cleared by onLoggedOut and
     * onPakDeactivation.
     */
    public void restoreSessions() {
        if (isReaderLoggedIn()) {
            final LoginRequest req = new LoginRequest(LoginRequest.RequestType.LOGOUT, LoginRequest.Destination.READER);
            req.login = App.getSdkStorage().getUserName();
            addRequest(req);
        }
        for (Pak pak : App.getSdkReporter().refreshPaks()) {
            final LoginRequest req = new LoginRequest(LoginRequest.RequestType.LOGOUT, LoginRequest.Destination.PAK);
            req.login = pak.getLogin();
            addRequest(req);
        }
    }

    /**
     * The SOCIAL_LOGIN request is added before logging out and starting the dialog, so the profile
     * tracker finds it when the new profile arrives. Only the public_profile read permission is
     * requested.
     */
    public void loginFacebook(Activity activity) {
        notifySocialLogin(SocialNet.FACEBOOK, true);

        logOutFacebook();

        com.facebook.login.LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    /**
     * Request code 1 must match the check in onActivityResult.
     */
    public void loginGoogle(Activity activity) {
        notifySocialLogin(SocialNet.GOOGLEPLUS, true);
        activity.startActivityForResult(googleSignInClient.getSignInIntent(), 1);
    }

    /**
     * The host activity must forward every result here. Each result goes to the Facebook callback
     * manager first, and then code 1 is treated as a Google sign-in. Any result other than
     * RESULT_OK ends the Google social login without reading the intent.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getCallbackManager().onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                com.google.android.gms.tasks.Task<GoogleSignInAccount> task = com.google.android.gms.auth.api.signin.GoogleSignIn.getSignedInAccountFromIntent(data);
                handleGoogleSignInResult(task);
            } else {
                notifySocialLogin(SocialNet.GOOGLEPLUS, false);
            }
        }
    }

    /**
     * The recorded LOGIN/PAK request is cleared by onPakActivated or onPakActivationFail, matched
     * by login.
     */
    public void loginPak(String login, String password) {
        LoginRequest req = new LoginRequest(LoginRequest.RequestType.LOGIN, LoginRequest.Destination.PAK);
        req.login = login;
        req.password = password;
        addRequest(req);

        App.getSdkReporter().activatePak(login, password);
    }

    /**
     * Cleared by onPakDeactivation or onPakDeactivationFail, matched by login.
     */
    public void logoutPak(String login) {
        LoginRequest req = new LoginRequest(LoginRequest.RequestType.LOGOUT, LoginRequest.Destination.PAK);
        req.login = login;
        addRequest(req);
        App.getSdkReporter().deactivatePak(login);
    }

    /**
     * The license key is stored as login, because onPakReaders and onPakReadersFail clear
     * READERS/PAK requests by login.
     */
    public void loadPakReaders(String licenseKey) {
        LoginRequest req = new LoginRequest(LoginRequest.RequestType.READERS, LoginRequest.Destination.PAK);
        req.login = licenseKey;
        addRequest(req);
        App.getSdkReporter().loadReaders(licenseKey);
    }

    /**
     * Cleared by onAssociatedGadgetsLoaded or onAssociatedGadgetsError, which remove every
     * LOADING_GADGETS/PAK request.
     */
    public void loadPakGadgets(String licenseKey, String password) {
        LoginRequest req = new LoginRequest(LoginRequest.RequestType.LOADING_GADGETS, LoginRequest.Destination.PAK);
        req.login = licenseKey;
        req.password = password;
        addRequest(req);

        App.getSdkReporter().loadGadgets(licenseKey, password);
    }

    /**
     * Both login and mac are stored, because onGadgetDisassociated and
     * onGadgetDisassociationFailed remove only a request matching both.
     */
    public void disassociatePakGadget(String login, String password, String mac) {
        LoginRequest req = new LoginRequest(LoginRequest.RequestType.DISASSOCIATION, LoginRequest.Destination.PAK);
        req.login = login;
        req.password = password;
        req.mac = mac;
        addRequest(req);
        App.getSdkReporter().disassociateGadget(login, password, mac);
    }

    /**
     * Cleared by onLoggedIn or onReaderLogin, which remove every LOGIN/READER request.
     */
    public void loginReader(@NotNull String login, @NotNull String pass) {
        LoginRequest req = new LoginRequest(LoginRequest.RequestType.LOGIN, LoginRequest.Destination.READER);
        req.login = login;
        req.password = pass;
        addRequest(req);

        App.getSdkStorage().login(login, pass, getLocalization());
    }

    /**
     * The user name is read before logout is called, so the request records the account being
     * logged out.
     */
    public void logoutReader() {
        LoginRequest req = new LoginRequest(LoginRequest.RequestType.LOGOUT, LoginRequest.Destination.READER);
        req.login = App.getSdkStorage().getUserName();
        addRequest(req);
        App.getSdkStorage().logout();
    }

    /**
     * Logged in means the SDK storage holds a non-empty user name.
     */
    public boolean isReaderLoggedIn() {
        return !TextUtils.isEmpty(App.getSdkStorage().getUserName());
    }

    /**
     * Cleared by onGadgetListLoaded or onLoadingError.
     */
    public void loadReaderGadgets(String login, String password, ReaderLoginProvider provider) {
        LoginRequest req = new LoginRequest(LoginRequest.RequestType.LOADING_GADGETS, LoginRequest.Destination.READER);
        req.login = login;
        req.password = password;
        addRequest(req);

        App.getSdkStorage().loadGadgets(login, password, provider);
    }

    /**
     * Cleared by mac in onPakLogout or onGadgetsLoadError.
     */
    public void disassociateReaderGadget(String mac, String loginPk, String password,
                                         ReaderLoginProvider provider) {
        LoginRequest req = new LoginRequest(LoginRequest.RequestType.DISASSOCIATION, LoginRequest.Destination.READER);
        req.mac = mac;
        req.login = loginPk;
        req.password = password;
        addRequest(req);

        App.getSdkStorage().disassociateGadget(mac, loginPk, password, provider);
    }

    /**
     * The request carries no mac; onRabrsAuth and onRabrsError clear it by type alone.
     */
    public void authenticateRabrs(@NotNull String mac) {
        addRequest(new LoginRequest(LoginRequest.RequestType.RABRS_AUTH, LoginRequest.Destination.READER));

        App.getSdkStorage().authenticateRabrs(mac);
    }

    /**
     * Cleared by onRegistration or onReaderRegistrationError.
     */
    public void registerReaderAccount(@NotNull String email, @NotNull String pass) {
        LoginRequest req = new LoginRequest(LoginRequest.RequestType.REGISTRATION, LoginRequest.Destination.READER);
        req.login = email;
        req.password = pass;
        addRequest(req);

        App.getSdkStorage().register(email, pass, getLocalization());
    }

    /**
     * Records no pending request, so no callback here clears anything for it.
     */
    public void registerReader(@NotNull String email) {
        App.getSdkStorage().requestRegistration(email, getLocalization());
    }

    /**
     * Records no pending request. The user name is stored right after the SDK call, not on
     * success.
     */
    public void loginWithRabrs(String login, String token, String accountId) {
        App.getSdkStorage().loginWithRabrs(login, token, accountId);
        Preferences.setSocialNetworkUserName(login);
    }

    /**
     * Only newPassword reaches the SDK. The request is cleared by onPasswordSaved or
     * onPasswordSavingError.
     */
    public void savePassword(String password, String newPassword) {
        LoginRequest req = new LoginRequest(LoginRequest.RequestType.PASSWORD_SAVING, LoginRequest.Destination.READER);
        req.password = password;
        req.newPassword = newPassword;
        addRequest(req);

        App.getSdkStorage().changePassword(newPassword);
    }

    /**
     * Binds the PAKs of this device to the logged-in reader account: the question is not asked
     * again and the reader's PAKs are requested from the server.
     */
    public void bindReader() {
        Preferences.setPakReaderBindAsked(true);
        App.getFeatureManager().enableFeature(FeatureFlag2.READER_PAKS);
        App.getSdkReporter().reconnectPaks2();
    }

    /**
     * Asks the server whether the logged-in reader has read rights; the answer reaches the
     * reader listeners as onReadRights or onReadRightsFailed.
     */
    public void requestReadRights() {
        App.getSdkStorage().requestReadRights();
    }

    public void refreshReader() {
        App.getSdkStorage().refresh();
    }

    public void savePasswordForReader(String password) {
        App.getSdkStorage().restorePassword(password, getLocalization());
    }

    /**
     * Falls back to EN when the stored locale's language matches no constant. For example, a
     * stored locale whose language code appears in no Localization constant yields EN.
     */
    public Localization getLocalization() {
        Localization localization = findLocalization(new Locale(Preferences.getLocale()));
        if (localization != null) {
            return localization;
        }

        return Localization.EN;
    }

    /**
     * Listeners are not de-duplicated, so adding the same one twice makes it receive every event
     * twice.
     */
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void addListener(AccountStateListener listener) {
        accountListeners.add(listener);
    }

    public void removeListener(AccountStateListener listener) {
        accountListeners.remove(listener);
    }

    /**
     * Tells the account listeners on the main thread that the logged-in reader changed.
     */
    private void notifyAccountChanged() {
        runOnMainThread(() -> {
            for (AccountStateListener listener : accountListeners) {
                listener.onAccountChanged();
            }
        });
    }

    /**
     * Tells the account listeners on the main thread that the PAKs on this device changed, so an
     * account may have become available or unavailable.
     */
    private void notifyAvailabilityChanged() {
        runOnMainThread(() -> {
            for (AccountStateListener listener : accountListeners) {
                listener.onAvailabilityChanged();
            }
        });
    }

    /**
     * A mutable record of one outstanding operation. Only the fields the operation needs are set,
     * and the rest stay null, except socialNet, which starts as NONE. equals is not overridden, so
     * removal from the pending list works by identity.
     */
    public static class LoginRequest {
        public SocialNet socialNet = SocialNet.NONE;

        public RequestType type;
        public Destination dest;
        public String login;
        public String password;
        public String newPassword;
        public String mac;

        public LoginRequest(RequestType type, Destination dest) {
            this.type = type;
            this.dest = dest;
        }

        @Override
        public String toString() {
            return "{type=" + type + ",dest=" + dest + ",login=" + login + ",password=" + password + ",newPassword=" + newPassword + ",mac=" + mac + "}";
        }

        /**
         * SOCIAL_LOGIN entries are created only by notifySocialLogin. Every other type is created
         * by the public operation of the same kind.
         */
        public enum RequestType {
            LOGIN,
            LOGOUT,
            SOCIAL_LOGIN,
            DISASSOCIATION,
            REGISTRATION,
            PASSWORD_SAVING,
            LOADING_GADGETS,
            READERS,
            RABRS_AUTH
        }

        public enum Destination {PAK, READER, LICENSE}
    }

    /**
     * Results of the login operations; each has an empty default, so a listener overrides the
     * ones it needs.
     */
    public interface Listener {

        default void onReaderLoginError(final ApiException cause) {}

        default void onReaderRegistrationError(ApiException cause) {}

        default void onLogoutError(ApiException cause) {}

        default void onReaderLoadingStarted() {}

        default void onPasswordSavingError(ApiException cause) {}

        default void onPaksLoaded(List<Pak> paks) {}

        default void onLoadingError(ApiException cause) {}

        default void onLogout() {}

        default void onReadersLoadError(String login, String message) {}

        default void onLoadingChanged(boolean isLoading) {}

        default void onRegistration() {}

        default void onReadersError(String login, ApiException cause) {}

        default void onReaderLogoutError(final ApiException cause) {}

        default void onRefresh() {}

        /**
         * Called with true when a social sign-in starts, and with false when it ends, whatever the
         * outcome.
         */
        default void onSocialLogin(@NotNull SocialNet socialNet, boolean isSignIn) {}

        default void onPakLogout(String login) {}

        default void onBusyChanged(boolean isBusy) {}

        default void onPasswordSaved(String loginPk) {}

        default void onPakDeactivated(Pak pak, boolean reconnect) {}

        default void onLoginSucceeded() {}

        default void onSocialLoginError(ApiException cause) {}

        default void onRabrsAuth(String mac) {}

        default void onRabrsError(ApiException cause) {}

        default void onNewPakErrors(List<Pak> paks) {}

        default void onReadersLoaded(String licenseKey, String[] readers) {}

        default void onGadgetDisassociated(String login, String mac) {}

        default void onPakActivationFailed(Pak pak, String message) {}

        default void onPakDeactivationError(String login, String message) {}

        default void onPakActivatedListener(Pak pak, boolean reconnect) {}

        default void onGadgetListLoaded(List<GadgetNameAndMac> readers) {}

        default void onGadgetsLoadError(String mac, ApiException cause) {}

        default void onReaderLogin(ApiException cause, ReaderLoginDTO loginData) {}

        default void onGadgetDisassociationError(String login, String mac,
                                         ApiException cause) {}

        default void onGadgetsLoaded(String login, List<GadgetNameAndMac> gadgets) {}
    }

}
