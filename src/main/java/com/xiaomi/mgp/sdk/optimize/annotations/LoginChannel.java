/*
 * Runtime-retained marker for int login-channel parameters, with no members.
 */
package com.xiaomi.mgp.sdk.optimize.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface LoginChannel {
}
