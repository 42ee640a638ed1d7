// Stand-in for the sign-in internals: Play services base fragment base of a typed API.
package app.signin;

public class ApiFragmentBase {}
