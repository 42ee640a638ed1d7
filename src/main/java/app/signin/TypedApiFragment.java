/*
 * Generic ApiFragmentBase subclass typed by Api.ApiOptions, adding no members.
 */
package app.signin;

import api.Api;

public final class TypedApiFragment<O extends Api.ApiOptions> extends ApiFragmentBase {}
