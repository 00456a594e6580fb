package unnamed;

/**
 * Stand-in for the crash-reporting SDK's crash kit (not served): it keeps the user id, name and
 * e-mail that reports would carry, and sends nothing.
 */
public class qg implements atx {
    static String userId;
    static String userName;
    static String userEmail;

    public static void b(String id) {
        userId = id;
    }

    public static void c(String name) {
        userName = name;
    }

    public static void d(String email) {
        userEmail = email;
    }
}
