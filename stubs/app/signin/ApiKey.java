// Stand-in for the sign-in internals: Play services base ApiKey (a map key compared by identity).
package app.signin;

public final class ApiKey<O> {}
