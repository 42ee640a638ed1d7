// Stand-in for the sign-in internals: Play services basement LifecycleFragment, a fragment that
// hosts LifecycleCallbacks. No member is used; the basement interface itself would ask both
// fragments for members they don't have.
package app.signin;

public interface LifecycleCallbackHost {}
