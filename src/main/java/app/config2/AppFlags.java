/*
 * Holds one global on/off switch, which stays off until code assigns the public field.
 */
package app.config2;

public class AppFlags {

    public static boolean getEnabled() {
        return enabled;
    }

    public static boolean enabled = false;

}
