/*
 * Wraps one private SharedPreferences file with a getter and setter per key. The keys hold the
 * signed-in user's name, id, domain and auth and refresh keys, the account id, demo mode,
 * preferred-seller flag, discount and surcharge limits, and onboarding state. All setters except
 * the two Async ones write with commit(), which blocks until the disk write ends. The Async
 * setters use apply(), which updates memory at once and writes later. Getters return null, false
 * or 0 for a key never set. removeUserData empties the file but keeps the onboarding flag.
 */
package br.com.altavo.hipervendas.controllers;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesController {

    private static final String PREFERENCES_NAME = "hipervendas";

    /**
     * These strings are the keys on disk; renaming one leaves the value saved under the old key
     * unread.
     */
    private static final String USER_NAME_V3 = "user_name_v3";
    private static final String USER_ID_V3 = "user_id_v3";
    private static final String USER_DOMINIO = "user_dominio";
    private static final String USER_AUTH_KEY_V2 = "user_auth_key_v2";
    private static final String USER_AUTH_KEY_V3 = "user_auth_key_v3";
    private static final String USER_REFRESH_KEY_V3 = "user_refresh_key_v3";
    private static final String USER_REFRESH_KEY_V3_INVALID = "user_refresh_key_v3_invalid";
    private static final String CONTA_HIPER_ID = "conta_hiper_id";
    private static final String DEMO_USER = "demo_user";
    private static final String DEMO_USER_EMAIL = "demo_user_email";
    private static final String VENDEDOR_PREFERIDO = "vendedor_preferido";
    private static final String PERCENTUAL_MAXIMO_DESCONTO = "percentual_maximo_desconto";
    private static final String PERCENTUAL_MAXIMO_ACRESCIMO = "percentual_maximo_acrescimo";
    private static final String ONBOARDING_VIEWED = "onboarding_viewed";

    private final SharedPreferences preferences;

    public SharedPreferencesController(Application application) {
        // MODE_PRIVATE keeps the file readable only by this app's user id; every controller built
        // on the same Application reads the same file.
        preferences = application.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public String getUserNameV3() {
        return preferences.getString(USER_NAME_V3, null);
    }

    public void setUserNameV3(String userName) {
        preferences.edit().putString(USER_NAME_V3, userName).commit();
    }

    public String getUserIdV3() {
        return preferences.getString(USER_ID_V3, null);
    }

    public void setUserIdV3(String userId) {
        preferences.edit().putString(USER_ID_V3, userId).commit();
    }

    public String getUserDominio() {
        return preferences.getString(USER_DOMINIO, null);
    }

    public void setUserDominio(String dominio) {
        preferences.edit().putString(USER_DOMINIO, dominio).commit();
    }

    /**
     * Reads false when the flag was never written and after removeUserData.
     */
    public boolean getUserRefreshKeyV3Invalid() {
        return preferences.getBoolean(USER_REFRESH_KEY_V3_INVALID, false);
    }

    public void setUserRefreshKeyV3Invalid(boolean invalid) {
        preferences.edit().putBoolean(USER_REFRESH_KEY_V3_INVALID, invalid).commit();
    }

    public String getUserRefreshKeyV3() {
        return preferences.getString(USER_REFRESH_KEY_V3, null);
    }

    public void setUserRefreshKeyV3(String refreshKey) {
        preferences.edit().putString(USER_REFRESH_KEY_V3, refreshKey).commit();
    }

    public String getUserAuthKeyV3() {
        return preferences.getString(USER_AUTH_KEY_V3, null);
    }

    public void setUserAuthKeyV3(String authKey) {
        preferences.edit().putString(USER_AUTH_KEY_V3, authKey).commit();
    }

    public String getUserAuthKeyV2() {
        return preferences.getString(USER_AUTH_KEY_V2, null);
    }

    public void setUserAuthKeyV2(String authKey) {
        preferences.edit().putString(USER_AUTH_KEY_V2, authKey).commit();
    }

    public void setContaHiperId(String contaHiperId) {
        preferences.edit().putString(CONTA_HIPER_ID, contaHiperId).commit();
    }

    public boolean isDemoUser() {
        return preferences.getBoolean(DEMO_USER, false);
    }

    /**
     * apply() returns before the disk write, but a read through these preferences right after
     * already sees the new value.
     */
    public void setDemoUserAsync(boolean demoUser) {
        preferences.edit().putBoolean(DEMO_USER, demoUser).apply();
    }

    public String getDemoUserEmail() {
        return preferences.getString(DEMO_USER_EMAIL, null);
    }

    public void setDemoUserEmailAsync(String email) {
        preferences.edit().putString(DEMO_USER_EMAIL, email).apply();
    }

    public boolean isVendedorPreferido() {
        return preferences.getBoolean(VENDEDOR_PREFERIDO, false);
    }

    public void setVendedorPreferido(boolean vendedorPreferido) {
        preferences.edit().putBoolean(VENDEDOR_PREFERIDO, vendedorPreferido).commit();
    }

    /**
     * Defaults to 0 when never set, so a seller with no stored limit reads a zero limit rather
     * than no limit.
     */
    public float getPercentualMaximoAcrescimo() {
        return preferences.getFloat(PERCENTUAL_MAXIMO_ACRESCIMO, 0);
    }

    public void setPercentualMaximoAcrescimo(float percentual) {
        preferences.edit().putFloat(PERCENTUAL_MAXIMO_ACRESCIMO, percentual).commit();
    }

    public float getPercentualMaximoDesconto() {
        return preferences.getFloat(PERCENTUAL_MAXIMO_DESCONTO, 0);
    }

    public void setPercentualMaximoDesconto(float percentual) {
        preferences.edit().putFloat(PERCENTUAL_MAXIMO_DESCONTO, percentual).commit();
    }

    public boolean hasSeenOnboarding() {
        return preferences.getBoolean(ONBOARDING_VIEWED, false);
    }

    /**
     * Only ever stores true; this class has no way to reset it.
     */
    public void setOnboardingViewed() {
        preferences.edit().putBoolean(ONBOARDING_VIEWED, true).commit();
    }

    /** Forgets the signed-in user: session, account, demo mode and the seller's limits; the onboarding stays seen. */
    public void removeUserData() {
        // Read before the edit because clear() in an editor runs first at commit, whatever its
        // place in the chain, so the put below survives. Example: a seen onboarding stays true
        // while getUserAuthKeyV3 becomes null and isDemoUser becomes false.
        boolean onboardingViewed = hasSeenOnboarding();
        preferences.edit().clear().putBoolean(ONBOARDING_VIEWED, onboardingViewed).commit();
    }
}
