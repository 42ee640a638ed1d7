// Stand-in for the sign-in internals: Play services basement LifecycleFragment (no member is used).
package app.signin;

public interface CallLogDetailActivity2 {}
