/*
 * Produces a result from a session, a controller and an int; O_2, P_2, U_2, V_2 and Z_2 implement
 * it.
 */
package androidx.media3.session;

public interface d0_2 {
    Object g(y_2 session, o_2 controllerInfo, int i);
}
