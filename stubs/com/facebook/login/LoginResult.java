// Stand-in for the Facebook SDK.
package com.facebook.login;

/**
 * Holds no access token here, unlike the SDK's LoginResult.
 */
public class LoginResult {
}
